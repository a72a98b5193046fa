// Stand-in for the DToast library (com.dovar.dtoast), which no registry here serves.
// It shows the text as a plain android.widget.Toast; the view id of the library's own layout is not needed.
package com.dovar.dtoast;

import android.content.Context;
import android.widget.Toast;

public class DToast {
    private final Toast mToast;

    private DToast(Context context) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public static DToast make(Context context) {
        return new DToast(context);
    }

    public DToast setText(int viewId, String text) {
        mToast.setText(text);
        return this;
    }

    public DToast setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public void show() {
        mToast.show();
    }
}
