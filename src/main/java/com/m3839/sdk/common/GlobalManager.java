package com.m3839.sdk.common;

import com.m3839.sdk.common.env.ApiConfig;
import com.m3839.sdk.common.http.HttpManager;
import com.m3839.sdk.common.http.IHttpManager;

/**
 * Holds the api config that the game sets and the http manager every request goes through.
 */
public class GlobalManager {
    private static final GlobalManager instance = new GlobalManager();
    private ApiConfig apiConfig;
    private final IHttpManager httpManager = new HttpManager();

    public static GlobalManager getInstance() {
        return instance;
    }

    public ApiConfig getApiConfig() {
        return apiConfig;
    }

    public void setApiConfig(ApiConfig apiConfig) {
        this.apiConfig = apiConfig;
    }

    public IHttpManager getHttpManager() {
        return httpManager;
    }
}
