/*
 * Runs an alive check on each HeartBeat beat and hands each answer to a fresh UserCheckListener
 * bound to this presenter.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.IBasePresenter;
import com.m3839.sdk.common.util.LogUtils;

/**
 * Asks the server whether the signed-in user is still online: at start, then once a minute.
 */
public class AntiPresenter implements IBasePresenter {
    public static final String TAG = "AntiPresenter";

    public interface CheckUserView {
        void onCheckUserResult(Boolean alive);

        void onCheckUserFailed(int code, String msg);
    }

    public final CheckUserView view;
    public final AliveCheckService aliveCheckService = new AliveCheckApi();

    public AntiPresenter(CheckUserView view) {
        this.view = view;
    }

    public void start() {
        // The listener is registered before the beat starts, so the first beat already finds it.
        HeartBeat.getInstance().setBeatListener(new HeartBeat.BeatListener() {
            @Override
            public void onBeat() {
                try {
                    aliveCheckService.checkAlive(new UserCheckListener(AntiPresenter.this));
                } catch (Exception e) {
                    LogUtils.e(TAG, "checkAlive failed: " + e);
                }
            }
        });
        HeartBeat.getInstance().startBeat();
    }
}
