/*
 * One token check: sends a token and a seconds value and answers through the callback.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.OnRequestListener;

public interface AntiModel {
    void checkAntiToken(String token, long duration, OnRequestListener<AntiCheckResponse> callback);
}
