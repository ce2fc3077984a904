package com.m3839.sdk.anti.listener;

/**
 * What the game hears from the anti-addiction SDK.
 */
public interface AntiListener {
    void onAntiCertificationListener();

    void onAntiServiceListener();

    void onAntiExitGameListener();

    void onAntiCloseDialogListener();
}
