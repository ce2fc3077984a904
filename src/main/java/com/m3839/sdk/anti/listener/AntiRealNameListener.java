/*
 * Empty listener type that declares no callbacks.
 */
package com.m3839.sdk.anti.listener;

public interface AntiRealNameListener {
}
