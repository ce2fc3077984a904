/*
 * Drives the anti-addiction flow for one game activity. start records the activity and listener,
 * sends the first heartbeat through the presenter and registers lifecycle callbacks. The presenter
 * answers through the IAntiView methods, which keep the latest AntiCheckInfo, restart
 * AntiHeartbeat with its interval and countdown pops, and show or close the anti dialog, the tip
 * float and the real-name dialog. AntiHeartbeat calls back into heartListener for further
 * heartbeats and timed pops, and AntiCountdownTimer feeds countDownListener while play is banned.
 * Dialog work runs on the main thread, and all these callbacks share the singleton's fields.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.m3839.sdk.anti.listener.AntiListener;
import com.m3839.sdk.anti.listener.AntiRealNameListener;
import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.bean.PopLinkInfo;
import com.m3839.sdk.common.dialog.NetworkBadDialog;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.ResourcesUtils;
import com.m3839.sdk.common.util.ScreenUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.view.floatview.HykbFloatView;
import com.m3839.sdk.common.view.floatview.OnClickListener;

import java.util.Collections;
import java.util.List;

/**
 * @Description: 防沉迷管理类
 */

public class AntiManager extends BaseAntiManager<IAntiPresenter> implements IAntiView {

    AntiListener listener;//外部回调    
    public AntiDialog antiDialog;
    public RealNameDialog realNameDialog;
    public NetworkBadDialog networkBadDialog;
    public HykbFloatView hykbFloatView;
    /**
     * Latest check result from the presenter. It is null until the first IAntiView callback that
     * carries one, and showNetworkBadDialog falls back to a 60 second interval in that case.
     */
    private AntiCheckInfo antiData;
    //无网络实名状态重试次数统计
    private int retryCount;
    /**
     * Starts false, and only setPaidBiz changes it. Nothing in this class clears it again.
     */
    private boolean paidBiz;
    // The link of the float's latest tip, read when its detail is clicked.
    private PopLinkInfo floatLink;

    public void setPaidBiz() {
        paidBiz = true;
    }

    public boolean isPaidBiz() {
        return paidBiz;
    }


    /**
     * Field initializers such as heartListener run after the BaseAntiManager constructor has
     * created the presenter and before this body, so heartListener is already non-null when handed
     * to AntiHeartbeat.
     */
    private AntiManager() {
        retryCount = 0;
        paidBiz = false;
        AntiHeartbeat.getInstance().setListener(heartListener);
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialization
     * guarantees a single instance across threads.
     */
    public static class InstanceHolder {
        public static final AntiManager instance = new AntiManager();
    }

    public static AntiManager getInstance() {
        return InstanceHolder.instance;
    }


    @Override
    public IAntiPresenter initPresenter() {
        // Called from the superclass constructor before this class's fields are initialized, so
        // the presenter must not use AntiManager's listener fields while it is being constructed.
        return new AntiCheckPresenter(this);
    }

    /**
     * The activity passed here hosts every dialog and float, and its Application receives the
     * lifecycle callbacks. Calling start again replaces both references.
     */
    public void start(Activity activity, AntiListener listener) {
        this.listener = listener;
        this.activity = activity;
        LogUtils.i(TAG, "anti start ...");
        // An elapsed second of 0 is sent here, as after a token reset. Later heartbeats come from
        // heartListener with AntiHeartbeat's second.
        presenter.sendHeartbeat(0L);
        //注册生命周期
        registerActivityLifecycleCallbacks();
    }

    //=========================== IAntiView ==============================//

    @Override
    public void onAntiLoadSuccess() {
        // A successful load resets the offline retry budget used by showNetworkBadDialog.
        retryCount = 0;
    }

    @Override
    public void onAntiPlayGame() {
        //该账号可以进行游戏
        LogUtils.i(TAG, "onAntiPlayGame");
        // Play is unrestricted, so both timers, the lifecycle callbacks and every window are torn
        // down.
        AntiCountdownTimer.getInstance().stop();
        AntiHeartbeat.getInstance().stopHeart();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeart(AntiCheckInfo antiInfo) {
        LogUtils.i(TAG, "onAntiPlayGameByHeart");
        // Heartbeat-tracked play. A showing float is left alone; only the anti dialog and the
        // real-name dialog are closed.
        antiData = antiInfo;
        startHeart(antiInfo);
        dismissAntiDialog();
        dismissRealNameDialog();
    }

    @Override
    public void onAntiPlayGameByHeartAndRemoteCountDown(AntiCheckInfo antiInfo) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        antiData = antiInfo;
        startHeart(antiInfo);
        dismissAntiDialog();
        dismissRealNameDialog();
        // Unlike the plain heartbeat case, the server's pop configs are shown right away, as a
        // dialog or a float.
        showAntiDialogOrFloat(antiData.popConfigs);
    }

    @Override
    public void onAntiPlayGameByHeartAndLocalCountDown(AntiCheckInfo antiInfo) {
        //未进入防沉迷，出现各种倒计时
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown");
        antiData = antiInfo;
        startHeart(antiInfo);
        // popConfigs must be non-null here. An empty list means no pop is due, so any open dialogs
        // are closed.
        if (antiData.popConfigs.size() == 0) {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 222");
            dismissAntiDialog();
            dismissRealNameDialog();
        } else {
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndLocalCountDown 333");
            showAntiDialogOrFloat(antiData.popConfigs);
        }
    }

    @Override
    public void onAntiBanGame(AntiCheckInfo antiInfo) {
        LogUtils.i(TAG, "onAntiBanGame");
        antiData = antiInfo;
        // Play is banned. The dialog is shown before the heartbeat stops, and the lifecycle
        // callbacks are dropped, so returning from background no longer resumes the heartbeat.
        showAntiDialog(antiData.popConfigs);
        unregisterActivityLifecycleCallbacks();
        AntiHeartbeat.getInstance().stopHeart();

        if (antiData.popConfigs.size() == 0)
            return;

        // Only the first config's beforeStart drives the countdown. When it is 0 or less, no
        // ticker is posted and the ban dialog shows without a countdown.
        PopInfo popInfo = antiData.popConfigs.get(0);
        AntiCountdownTimer countdownTimer = AntiCountdownTimer.getInstance();
        countdownTimer.stop();
        countdownTimer.beforeStartCountdown = popInfo.beforeStart;
        countdownTimer.callback = countDownListener;
        // The first tick is posted on AntiHeartbeat's handler, and running and stopped are set
        // here directly right after posting it.
        if (!countdownTimer.running) {
            if (countdownTimer.beforeStartCountdown > 0) {
                AntiHeartbeat.handler.post(countdownTimer.ticker);
                countdownTimer.running = true;
                countdownTimer.stopped = false;
            }
        }

    }

    @Override
    public void showNetworkBadDialog() {
        // With anti status 1, a connection failure either blocks play or retries. Any other status
        // just keeps the heartbeat running.
        if (CommonMananger.getInstance().getAntiStatus() == 1) {
            dismissAntiDialog();
            LogUtils.i(TAG, "getUserIdcardStatus:" + SharedDataUtil.getUserIdcardStatus() + ",retryCount:" + retryCount);
            // A user whose id card status is 0 or below gets the blocking dialog at once.
            // Otherwise up to two silent retries are made.
            if (SharedDataUtil.getUserIdcardStatus() <= 0) {
                showNetworkBadDialogInner();
            } else {
                // Example: failures at retryCount 0 and 1 each resend a heartbeat and raise the
                // count; the third failure, at 2, shows the dialog. onAntiLoadSuccess and release
                // put the count back to 0.
                if (retryCount < 2) {
                    presenter.sendHeartbeat(0L);
                    AntiCountdownTimer.getInstance().stop();
                    AntiHeartbeat.getInstance().stopHeart();
                    retryCount++;
                } else {
                    showNetworkBadDialogInner();
                }
            }
        } else {
            // For any other status the failure is not shown. The heartbeat code is set to 200, and
            // the heartbeat restarts with the last known interval.
            AntiHeartbeat.getInstance().code = 200;
            AntiHeartbeat.getInstance().stopHeart();
            int interval = 60;
            if (antiData != null) {
                interval = antiData.interval;
            }
            AntiHeartbeat.getInstance().startHeart(interval);
        }

    }

    private AntiDialog.AntiDialogCallback onAntiDialogListener = new AntiDialog.AntiDialogCallback() {
        @Override
        public void onItemClicked(int id) {
            // Real-name notifies the listener, then opens the reused real-name dialog. Service
            // only notifies. Exit, when a listener is set, notifies it and then tears everything
            // down through stopAnti.
            if (id == R.id.anti_btn_realname) {
                //实名认证
                if (listener != null)
                    listener.onAntiCertificationListener();
                doRealName();

            } else if (id == R.id.anti_btn_service) {
                //人工客服
                if (listener != null)
                    listener.onAntiServiceListener();
            } else if (id == R.id.anti_btn_exit) {
                //退出游戏
                if (listener != null) {
                    listener.onAntiExitGameListener();
                    stopAnti();
                }
            }
        }
    };

    //=========================== Dialog ==============================//

    /**
     * 心跳包监听回调
     */
    private AntiHeartbeat.HeartbeatListener heartListener = new AntiHeartbeat
            .HeartbeatListener() {
        @Override
        public void onHeartbeat(int second) {
            // Each tick from AntiHeartbeat is forwarded to the presenter with the elapsed second.
            presenter.sendHeartbeat(second);
        }

        @Override
        public void onRemainTimePop(PopInfo popInfo) {
            // Timed pops from the heartbeat are shown one at a time through the same
            // dialog-or-float choice.
            showAntiDialogOrFloat(Collections.singletonList(popInfo));
        }
    };

    /**
     * 开始心跳包
     */
    private void startHeart(AntiCheckInfo antiInfo) {
        // Both timers are stopped before the new values are loaded, so the heartbeat restarts from
        // this result's remaining time and interval.
        AntiCountdownTimer.getInstance().stop();
        AntiHeartbeat.getInstance().stopHeart();
        AntiHeartbeat.getInstance().remainingTime = antiInfo.timeRemaining;
        if (antiInfo.countdownConfigs != null) {
            // Countdown configs are appended to AntiHeartbeat's popQueue; a null list adds
            // nothing.
            AntiHeartbeat.getInstance().popQueue.addAll(antiInfo.countdownConfigs);
        }
        AntiHeartbeat.getInstance().startHeart(antiInfo.interval);
    }

    /**
     * 显示防沉迷弹框、提示浮窗
     */
    final void showAntiDialogOrFloat(final List<PopInfo> items) {
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown");
        // Selection rule: a single item shows a dialog for type 1 or a float for type 2. Two items
        // show the dialog if either is type 1, so two type-2 items show nothing. Three or more
        // items, or any other type, also show nothing.
        if (items == null || items.size() <= 0) return;
        LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown size:" + items.size());
        if (items.size() == 1) {
            PopInfo data = items.get(0);
            LogUtils.i(TAG, "onAntiPlayGameByHeartAndRemoteCountDown type:" + data.type);
            if (data.type == 1) {//显示防沉迷弹框
                showAntiDialog(items);
            } else if (data.type == 2) {//显示提示浮窗
                showAntiFloat(data);
            }
        } else if (items.size() == 2) {
            if (items.get(0).type == 1 || items.get(1).type == 1) {//显示防沉迷弹框
                showAntiDialog(items);
            }
        }
    }

    /**
     * 显示防沉迷弹框
     */
    private void showAntiDialog(final List<PopInfo> items) {
        LogUtils.i(TAG, "showAntiDialog ");
        if (activity == null || activity.isFinishing()) return;
        // The float is cancelled even when the items turn out to be empty, because this runs
        // before the items check.
        if (hykbFloatView != null) {//弹框优先，关闭提示浮窗
            hykbFloatView.cancel();
        }
        if (items == null || items.size() <= 0) return;
        // The list is read later on the main thread, so callers should not change it after this
        // call.
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A visible dialog is updated in place instead of being recreated.
                if (antiDialog != null && antiDialog.isShowing()) {
                    LogUtils.i(TAG, "showAntiDialog update");
                    antiDialog.updateItems(items);
                } else {
                    LogUtils.i(TAG, "showAntiDialog show");
                    // A hidden leftover dialog is dismissed and replaced, so the manager holds
                    // only one.
                    if (antiDialog != null) {
                        antiDialog.dismiss();
                    }
                    antiDialog = new AntiDialog();
                    antiDialog.antiListener = onAntiDialogListener;
                    if (!antiDialog.isShowing()) {
                        antiDialog.items.clear();
                        antiDialog.items.addAll(items);
                        int size = antiDialog.items != null ? antiDialog.items.size() : 0;
                        // When several items share a type, the last one wins: with [tip, pop, tip]
                        // the dialog gets the pop item and the second tip.
                        for (int i = 0; i < size; i++) {
                            PopInfo item = antiDialog.items.get(i);
                            if (item != null) {
                                if (item.type == 1) {
                                    antiDialog.popItem = item;
                                } else if (item.type == 2) {
                                    antiDialog.tipItem = item;
                                }
                            }
                        }
                        // 只有存在弹框类型的配置时才显示
                        if (antiDialog.popItem != null) {
                            antiDialog.show(activity);
                        }
                    }
                }
            }
        });
    }

    /**
     * 显示防沉迷提示浮窗
     */
    final void showAntiFloat(PopInfo item) {
        LogUtils.i(TAG, "showAntiFloat ");
        if (item == null || activity == null) return;
        final String msg = item.content;
        final PopLinkInfo link = item.link;
        // Kept in a field because the detail click handler is created only with a new float and
        // must see the latest link.
        floatLink = link;
        // The float is reused only while it belongs to the current activity. After the activity
        // changes, or after the close button cleared it, a new one is built.
        if (hykbFloatView != null && hykbFloatView.getContext() == activity) {
            LogUtils.i(TAG, "showAntiFloat 22222");
            hykbFloatView.setText(ResourcesUtils.getId(activity, "tv_tip"), Html.fromHtml(msg))
                    .setText(ResourcesUtils.getId(activity, "tv_detail"), link != null ? link.getName() : "")
                    .show();
        } else {
            LogUtils.i(TAG, "showAntiFloat 3333");
            // The new float shows for 5 seconds at the top-start corner, 8 dp down. tv_tip holds
            // the HTML content and tv_detail holds the link name, or empty text when there is no
            // link.
            hykbFloatView = new HykbFloatView(activity)
                    .setDuration(5 * 1000)
                    .setView(ResourcesUtils.getLayoutId(activity, "hykb_anti_float_pop"))
                    .setGravity(Gravity.START | Gravity.TOP)
                    .setYOffset(ScreenUtils.dip2px(activity, 8.0F))
                    .setText(ResourcesUtils.getId(activity, "tv_tip"), Html.fromHtml(msg))
                    .setText(ResourcesUtils.getId(activity, "tv_detail"), link != null ? link.getName() : "")
                    .setOnClickListener(ResourcesUtils.getId(activity, "iv_close"),
                            new OnClickListener<ImageView>() {
                                @Override
                                public void onClick(HykbFloatView floatView, ImageView view) {
                                    floatView.cancel();
                                    // Clearing the field makes the next showAntiFloat build a
                                    // fresh float.
                                    hykbFloatView = null;
                                }
                            })
                    .setOnClickListener(ResourcesUtils.getId(activity, "tv_detail"),
                            new OnClickListener<TextView>() {
                                @Override
                                public void onClick(HykbFloatView floatView, TextView view) {
                                    // Opens the link through whatever app handles ACTION_VIEW; a
                                    // null link or an empty URL makes the tap do nothing.
                                    if (floatLink != null && !TextUtils.isEmpty(floatLink.getUrl())) {
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(floatLink.getUrl()));
                                        activity.startActivity(intent);
                                    }
                                }
                            })
                    .show();
        }
    }

    /**
     * 关闭防沉迷弹框、提示浮窗
     */
    private void dismissAntiDialogOrFloat() {
        // The float is closed before the dialog, and both calls tolerate null fields.
        dismissAntiFloat();
        dismissAntiDialog();
    }

    /**
     * 关闭防沉迷弹框
     */
    final void dismissAntiDialog() {
        if (antiDialog != null) {
            antiDialog.dismiss();
        }
    }

    /**
     * 关闭防沉迷提示浮窗
     */
    private void dismissAntiFloat() {
        if (hykbFloatView != null) {
            hykbFloatView.cancel();
        }
    }

    private AntiCountdownTimer.CountdownCallback countDownListener = new AntiCountdownTimer
            .CountdownCallback() {
        @Override
        public void onCountdown(boolean end, int beforeStart) {
            // resetAntiToken zeroes the elapsed second and reloads the anti info before the
            // heartbeat with second 0 is sent.
            if (end) {//必须上报心跳，重置防沉迷Token
                resetAntiToken();
                presenter.sendHeartbeat(0L);
            } else if (antiDialog != null) {
                // While the countdown is running, the remaining beforeStart value is pushed to the
                // dialog, if one was ever shown.
                antiDialog.updateCountdown(beforeStart);
            }
        }
    };

    /**
     * 无网络弹框
     */
    private void showNetworkBadDialogInner() {
        // NetworkBadDialogTask builds and shows the dialog on the main thread.
        HandlerUtils.runOnMainThread(new NetworkBadDialogTask(this));
    }

    /**
     * 实名认证，获取身份信息
     */
    public void doRealName() {
        doRealName(null);
    }

    public void doRealName(AntiRealNameListener l) {
        // The real-name dialog and its callback are created once and reused; later calls only show
        // it again on the current activity.
        if (realNameDialog == null) {
            realNameDialog = new RealNameDialog();
            realNameDialog.callback = new RealNameDialog.RealNameCallback() {

                @Override
                public void onResult(int errorCode, String msg) {
                    // After closing, a heartbeat with AntiHeartbeat's current second is sent right
                    // away instead of waiting for the next tick.
                    realNameDialog.dismiss();
                    //关闭弹框要理解心跳
                    presenter.sendHeartbeat(AntiHeartbeat.getInstance().currentSecond);
                    if (listener != null)
                        listener.onAntiCloseDialogListener();
                }
            };
        }
        realNameDialog.show(activity);
    }

    /**
     * 关闭实名弹框
     */
    public void dismissRealNameDialog() {
        if (realNameDialog != null) {
            realNameDialog.dismiss();
        }
    }


    //=========================== 生命周期 ==============================//

    /**
     * 释放
     */
    public void release() {
        // With activity null, showAntiDialog and showAntiFloat return early, and the lifecycle
        // register and unregister calls do nothing.
        this.activity = null;
        this.listener = null;
        retryCount = 0;
    }

    /**
     * 重置防沉迷请求参数
     */
    public void resetAntiToken() {
        // Without a presenter nothing is reset. Otherwise the elapsed second goes back to 0 before
        // the presenter reloads the anti info.
        if (presenter == null) return;
        AntiHeartbeat.getInstance().currentSecond = 0;
        presenter.loadAntiInfo();
    }

    /**
     * 停止防沉迷
     */
    public void stopAnti() {
        // The token reset comes first, so a fresh load is requested before the timers, lifecycle
        // callbacks and windows are torn down.
        resetAntiToken();
        AntiCountdownTimer.getInstance().stop();
        AntiHeartbeat.getInstance().stopHeart();
        unregisterActivityLifecycleCallbacks();
        dismissAntiDialogOrFloat();
        dismissRealNameDialog();
        dismissAntiFloat();
    }
}
