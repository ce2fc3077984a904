/*
 * Reads and writes the user record in the private "hykb_user" preferences. saveUser stores id,
 * type, token and state together. The ID-card status is written on its own, as AntiCheckPresenter
 * does on each successful heartbeat answer.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

/**
 * The signed-in user, kept in SharedPreferences. The sign-in itself is not part of this SDK: it
 * hands its user in through saveUser.
 */
public class SharedDataUtil {
    /**
     * Resolved on every call through CommonMananger's context, so its init must have run first.
     */
    private static SharedPreferences prefs() {
        return CommonMananger.getInstance().getContext().getSharedPreferences("hykb_user", Context.MODE_PRIVATE);
    }

    public static void saveUser(String userId, int type, String token, String userState) {
        // apply updates memory at once and writes to disk in the background.
        prefs().edit().putString("user_id", userId).putInt("type", type).putString("token", token)
                .putString("user_state", userState).apply();
    }

    public static void setUserIdcardStatus(int status) {
        prefs().edit().putInt("idcard_status", status).apply();
    }

    /**
     * Getters fall back to empty text or 0 before anything is saved.
     */
    public static String getUserId() {
        return prefs().getString("user_id", "");
    }

    public static int getType() {
        return prefs().getInt("type", 0);
    }

    public static String getToken() {
        return prefs().getString("token", "");
    }

    public static int getUserIdcardStatus() {
        return prefs().getInt("idcard_status", 0);
    }

    public static String getUserState() {
        return prefs().getString("user_state", "");
    }
}
