/*
 * Base64-encodes a string's UTF-8 bytes without line breaks; null is encoded as the text "null".
 */
package com.m3839.sdk.common;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class EncryptHelper {
    public static String b64Encode(String text) {
        return Base64.encodeToString(String.valueOf(text).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
