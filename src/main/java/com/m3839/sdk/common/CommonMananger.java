/*
 * Eagerly created singleton holding the game's settings. init fills them and sets initOk.
 * SharedDataUtil reads its context, so init must run before any user data is touched.
 */
package com.m3839.sdk.common;

import android.content.Context;

/**
 * SDK-wide settings that the game hands in with init before any other call.
 */
public class CommonMananger {
    private static final CommonMananger instance = new CommonMananger();
    private Context context;
    private String gameId;
    private String hykbGameId;
    private int antiStatus;
    private boolean initOk;

    public static CommonMananger getInstance() {
        return instance;
    }

    public void init(Context context, String gameId, String hykbGameId, int antiStatus) {
        // Only the application context is kept, so a passed activity is not held by the singleton.
        // A null context throws here.
        this.context = context.getApplicationContext();
        this.gameId = gameId;
        this.hykbGameId = hykbGameId;
        this.antiStatus = antiStatus;
        this.initOk = true;
    }

    public Context getContext() {
        return context;
    }

    public String getGameId() {
        return gameId;
    }

    public String getHykbGameId() {
        return hykbGameId;
    }

    public int getAntiStatus() {
        return antiStatus;
    }

    public boolean isInitOk() {
        return initOk;
    }

    public void setInitOk(boolean initOk) {
        this.initOk = initOk;
    }
}
