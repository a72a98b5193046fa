package com.norrono.library.util;

import android.os.Build;
import android.view.View;

/**
 * Meizu SmartBar: found through Build.hasSmartBar where the ROM has it.
 */
public class SmartBarUtil {

    public static boolean hasSmartBar() {
        try {
            return (Boolean) Build.class.getMethod("hasSmartBar").invoke(null);
        } catch (Exception e) {
            return false;
        }
    }

    public static void hide(View decorView) {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }
}
