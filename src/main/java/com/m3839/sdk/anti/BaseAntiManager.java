/*
 * Base for the anti-addiction manager. It creates the presenter through the subclass and pauses or
 * resumes AntiHeartbeat as the whole app moves between background and foreground. The callbacks
 * are registered on the Application, so they fire for every activity of the app, not only the one
 * held in the activity field.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.m3839.sdk.common.base.AbstractManager;
import com.m3839.sdk.common.interfaces.IBasePresenter;
import com.m3839.sdk.common.util.AppUtils;

/**
 * @Description: BaseAntiManager 防沉迷基类
 */

public abstract class BaseAntiManager<T extends IBasePresenter> extends AbstractManager
        implements Application.ActivityLifecycleCallbacks {

    public T presenter;

    public BaseAntiManager() {
        // initPresenter runs before the subclass field initializers, so implementations still see
        // those fields as null.
        this.presenter = initPresenter();
    }

    public abstract T initPresenter();

    //Activity生命周期
    public boolean isFromBackGround;

    /**
     * 当完成Activity的onCreate()之前调用
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    /**
     * 当完成Activity的onStart()之前调用
     */
    @Override
    public void onActivityStarted(Activity activity) {
        // Resumes only after a stop that found the app in background, so switching between the
        // app's own activities leaves the heartbeat alone.
        if (isFromBackGround) {
            AntiHeartbeat.getInstance().setPause(false);
            isFromBackGround = false;
        }
    }

    /**
     * 当完成Activity的onResume()之前调用
     */
    @Override
    public void onActivityResumed(Activity activity) {
        if (this.activity != null && this.activity.equals(activity)) {
            return;
        }
    }

    /**
     * 当完成Activity的onPause()之前调用
     */
    @Override
    public void onActivityPaused(Activity activity) {

    }

    /**
     * 当完成Activity的onStop()之前调用
     */
    @Override
    public void onActivityStopped(Activity activity) {
        //判断app在前台还是后台
        if (AppUtils.isAppIsInBackground(activity)) {
            //App进入后台，暂停计时
            isFromBackGround = true;
            // The flag pairs this pause with the resume in onActivityStarted.
            AntiHeartbeat.getInstance().setPause(true);
        }
    }

    /**
     * 当完成Activity的onSaveInstanceState()之前调用
     */
    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    /**
     * 当完成Activity的onDestroy()之前调用
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * 注册生命周期
     */
    public void registerActivityLifecycleCallbacks() {
        // Register and unregister both go through the held activity's Application, and both do
        // nothing while the activity field is null, as after release.
        if (activity != null) {
            activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    /**
     * 取消注册生命周期
     */
    public void unregisterActivityLifecycleCallbacks() {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
        }
    }
}
