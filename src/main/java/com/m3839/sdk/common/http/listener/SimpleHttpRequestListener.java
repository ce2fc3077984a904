/*
 * Adapter that renames the two callbacks to onResult and onError. An exception from onResult
 * passes straight up to whoever called onResponseSuccess.
 */
package com.m3839.sdk.common.http.listener;

public abstract class SimpleHttpRequestListener implements OnHttpRequestListener {
    public abstract void onResult(String data) throws Exception;

    public abstract void onError(int code, String data);

    @Override
    public void onResponseSuccess(String response) throws Exception {
        onResult(response);
    }

    @Override
    public void onResponseError(int code, String errorMessage) {
        onError(code, errorMessage);
    }
}
