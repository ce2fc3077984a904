/*
 * Appends a map's entries to a URL as a query string with percent-encoded keys and values, joining
 * with '&' when the URL already holds a '?'.
 */
package com.m3839.sdk.common.util;

import android.net.Uri;

import java.util.Map;

public class UrlUtils {
    /**
     * The url with params appended as an encoded query string.
     */
    public static String getUrl(String url, Map<String, ?> params) {
        if (params == null || params.isEmpty()) return url;
        StringBuilder builder = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
        for (Map.Entry<String, ?> param : params.entrySet()) {
            builder.append(Uri.encode(param.getKey())).append('=')
                    .append(Uri.encode(String.valueOf(param.getValue()))).append('&');
        }
        // Cuts the '&' left after the last pair: "a?x=1" with {k=v} builds "a?x=1&k=v&" and
        // returns "a?x=1&k=v". A null value is sent as the text "null".
        return builder.substring(0, builder.length() - 1);
    }
}
