/*
 * Holds one heartbeat answer: the integer code that AntiCheckPresenter switches on, a message, and
 * the info whose token and ID-card status it stores. Fields stay 0 or null until set.
 */
package com.m3839.sdk.anti;

/**
 * A heartbeat answer: its code, message and parsed result.
 */
public class AntiCheckResponse {
    private int code;
    private String msg;
    private AntiCheckInfo data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public AntiCheckInfo getData() {
        return data;
    }

    public void setData(AntiCheckInfo data) {
        this.data = data;
    }
}
