/*
 * Drives the anti-addiction heartbeat. sendHeartbeat passes the stored token and a seconds value
 * to the model. Each answer updates shared state before the view is told what to do. The token
 * from each answer is kept for the next beat, so beats chain through antiToken, and loadAntiInfo
 * clears it to start over.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.SharedDataUtil;

/**
 * Sends the heartbeats and hands each answer to the view by its code.
 */
public class AntiCheckPresenter implements IAntiPresenter {
    public final IAntiView view;
    public final AntiModel model;
    /**
     * The anti session's token: empty until the first answer, and again after loadAntiInfo.
     */
    public String antiToken = "";

    public AntiCheckPresenter(IAntiView view) {
        this.view = view;
        this.model = new AntiCheckModel(this);
    }

    @Override
    public void loadAntiInfo() {
        antiToken = "";
    }

    @Override
    public void sendHeartbeat(long currentSecond) {
        model.checkAntiToken(antiToken, currentSecond, new OnRequestListener<AntiCheckResponse>() {
            @Override
            public void loadSuccess(AntiCheckResponse response) {
                AntiCheckInfo info = response.getData();
                // Saved first so that the next sendHeartbeat carries the token this answer issued.
                antiToken = info.token;
                SharedDataUtil.setUserIdcardStatus(info.idcardStatus);
                // The raw code is stored on the shared heartbeat object before the view reacts.
                AntiHeartbeat.getInstance().code = response.getCode();
                view.onAntiLoadSuccess();
                // Dispatches by code; for example, 201 calls
                // onAntiPlayGameByHeartAndRemoteCountDown. Any code other than 100, 200, 201, 202
                // and 300 shows the network-bad dialog, just as a failed request does.
                switch (response.getCode()) {
                    case 100:
                        view.onAntiPlayGame();
                        break;
                    case 200:
                        view.onAntiPlayGameByHeart(info);
                        break;
                    case 201:
                        view.onAntiPlayGameByHeartAndRemoteCountDown(info);
                        break;
                    case 202:
                        view.onAntiPlayGameByHeartAndLocalCountDown(info);
                        break;
                    case 300:
                        view.onAntiBanGame(info);
                        break;
                    default:
                        view.showNetworkBadDialog();
                }
            }

            @Override
            public void loadFailure(int code, String msg) {
                view.showNetworkBadDialog();
            }
        });
    }
}
