/*
 * Typed result callback: either a loaded value, or a failure code and message.
 */
package com.m3839.sdk.common.interfaces;

public interface OnRequestListener<T> {
    void loadSuccess(T result);

    void loadFailure(int code, String msg);
}
