/*
 * Click callback that hands over both the float view and the child view that was clicked.
 */
package com.m3839.sdk.common.view.floatview;

import android.view.View;

public interface OnClickListener<V extends View> {
    void onClick(HykbFloatView floatView, V view);
}
