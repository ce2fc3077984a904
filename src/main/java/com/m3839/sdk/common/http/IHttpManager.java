package com.m3839.sdk.common.http;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

import org.json.JSONObject;

import java.util.Map;

/**
 * Requests run off the main thread; the listener is called on the main thread.
 */
public interface IHttpManager {
    void requestGet(String url, Map<String, String> params, Map<String, String> headers, OnHttpRequestListener listener);

    void requestPost(String url, JSONObject body, OnHttpRequestListener listener);
}
