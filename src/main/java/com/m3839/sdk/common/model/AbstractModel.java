/*
 * Base model holding its presenter, fixed at construction, and a log tag named after the subclass.
 */
package com.m3839.sdk.common.model;

import com.m3839.sdk.common.interfaces.IBasePresenter;

public abstract class AbstractModel<P extends IBasePresenter> {
    public final String TAG = getClass().getSimpleName();
    public final P presenter;

    public AbstractModel(P presenter) {
        this.presenter = presenter;
    }
}
