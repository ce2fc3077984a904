/*
 * Presenter contract: load the check info, and send a heartbeat with a second count.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.IBasePresenter;

public interface IAntiPresenter extends IBasePresenter {

    void loadAntiInfo();

    void sendHeartbeat(long currentSecond);
}
