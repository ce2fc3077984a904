/*
 * Raw HTTP result callback; HttpManager calls onResponseSuccess only for 2xx statuses.
 */
package com.m3839.sdk.common.http.listener;

public interface OnHttpRequestListener {
    void onResponseSuccess(String response) throws Exception;

    void onResponseError(int code, String errorMessage);
}
