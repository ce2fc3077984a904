package com.m3839.sdk.common.http.listener;

import java.util.Map;

/**
 * Like OnHttpRequestListener, with the request's url and params handed back for error reports.
 */
public interface OnLogHttpRequestListener {
    void onResponseSuccess(String requestUrl, Map<String, Object> requestParams, String response) throws Exception;

    void onResponseError(String requestUrl, Map<String, Object> requestParams, int errorCode, String errorMessage);
}
