/*
 * Returns the default User-Agent string of the platform WebView for the given context.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.webkit.WebSettings;

public class UserAgentUtils {
    public static String getDefaultUserAgent(Context context) {
        return WebSettings.getDefaultUserAgent(context);
    }
}
