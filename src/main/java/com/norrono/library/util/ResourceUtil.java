/*
 * Looks up resource ids by name at runtime through Resources.getIdentifier, with one method per
 * resource type, always searching the calling context's own package. Each method returns 0 when no
 * resource of that type and name exists, so callers must check for 0 before using the id.
 */
package com.norrono.library.util;

import android.content.Context;

public class ResourceUtil {

    public static int getLayoutId(Context context, String key) {
        // key is the bare entry name, such as activity_main. The type and the package are supplied
        // separately, and the package comes from the context passed in, so the app's package is
        // the one searched.
        return context.getResources().getIdentifier(key, "layout", context.getPackageName());
    }

    public static int getStringId(Context context, String key) {
        return context.getResources().getIdentifier(key, "string", context.getPackageName());
    }

    public static int getDrawableId(Context context, String key) {
        return context.getResources().getIdentifier(key, "drawable", context.getPackageName());
    }

    public static int getStyleId(Context context, String key) {
        return context.getResources().getIdentifier(key, "style", context.getPackageName());
    }

    public static int getId(Context context, String key) {
        return context.getResources().getIdentifier(key, "id", context.getPackageName());
    }

    public static int getColorId(Context context, String key) {
        return context.getResources().getIdentifier(key, "color", context.getPackageName());
    }

    public static int getDimenId(Context context, String key) {
        return context.getResources().getIdentifier(key, "dimen", context.getPackageName());
    }

    public static int getStyleableId(Context context, String key) {
        return context.getResources().getIdentifier(key, "styleable", context.getPackageName());
    }

    public static int getArrayId(Context context, String key) {
        return context.getResources().getIdentifier(key, "array", context.getPackageName());
    }

    public static int getRawId(Context context, String key) {
        return context.getResources().getIdentifier(key, "raw", context.getPackageName());
    }

    public static int getAnimId(Context context, String key) {
        return context.getResources().getIdentifier(key, "anim", context.getPackageName());
    }
}
