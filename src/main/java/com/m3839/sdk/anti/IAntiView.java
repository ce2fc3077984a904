/*
 * View callbacks for each outcome of a check: loaded, play allowed, play with heartbeat and a
 * remote or local countdown, or play banned; four of them carry the parsed AntiCheckInfo.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.IBaseView;

public interface IAntiView extends IBaseView {
    void onAntiLoadSuccess();

    void onAntiPlayGame();

    void onAntiPlayGameByHeart(AntiCheckInfo antiCheckInfo);

    void onAntiPlayGameByHeartAndRemoteCountDown(AntiCheckInfo antiCheckInfo);

    void onAntiPlayGameByHeartAndLocalCountDown(AntiCheckInfo antiCheckInfo);

    void onAntiBanGame(AntiCheckInfo antiCheckInfo);
}
