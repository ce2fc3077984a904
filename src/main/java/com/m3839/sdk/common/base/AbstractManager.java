/*
 * Base for managers: a log tag named after the subclass, and a settable activity.
 */
package com.m3839.sdk.common.base;

import android.app.Activity;

public abstract class AbstractManager {
    public final String TAG = getClass().getSimpleName();
    public Activity activity;
}
