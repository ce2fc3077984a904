package com.m3839.sdk.common.util;

import android.content.Context;

/**
 * Looks resources up by name, so the ids resolve in whatever package the SDK is merged into.
 */
public class ResourcesUtils {
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
