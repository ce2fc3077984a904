/*
 * Contract for one alive check, reporting a Boolean result through the listener.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.OnRequestListener;

public interface AliveCheckService {
    void checkAlive(OnRequestListener<Boolean> listener) throws Exception;
}
