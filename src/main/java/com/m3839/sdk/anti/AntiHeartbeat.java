/*
 * Counts play time in seconds on a shared Handler and tells a listener when to send a heartbeat
 * and when a countdown popup is due. heartbeatTask runs once per second: it advances
 * currentSecond, lowers remainingTime, fires onHeartbeat on each multiple of interval, fires
 * onRemainTimePop for the first queued PopInfo whose moment equals the remaining time, and ends
 * with a last heartbeat when time runs out unless code is 200. startHeart starts the chain,
 * setPause halts or resumes it, and stopHeart cancels it; all of them share the running and paused
 * flags.
 */
package com.m3839.sdk.anti;

import android.os.Handler;

import com.m3839.sdk.common.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 防沉迷心跳计时，每秒加1
 */
public class AntiHeartbeat {
    public final String TAG = AntiHeartbeat.class.getSimpleName();

    public interface HeartbeatListener {
        void onHeartbeat(int second);

        void onRemainTimePop(PopInfo popInfo);
    }

    public static class HeartbeatHolder {
        public static final AntiHeartbeat INSTANCE = new AntiHeartbeat();
    }

    /**
     * new Handler() binds to the Looper of the thread that first initializes this class;
     * AntiCountdownTimer posts its ticker on this same handler.
     */
    public static final Handler handler = new Handler();
    public boolean running = false;
    public int currentSecond = 0;
    public boolean paused = false;
    public int interval;
    /**
     * Starts at -1; if it is never set before starting, the first tick makes it -2 and the run-out
     * check ends the chain at once when code is not 200 and a listener is set.
     */
    public int remainingTime = -1;
    public HeartbeatListener listener;
    public List<PopInfo> popQueue = new ArrayList<>();
    /**
     * Only compared with 200: while it equals 200, the run-out stop in heartbeatTask never
     * triggers.
     */
    public int code;

    /**
     * Process-wide singleton.
     */
    public static AntiHeartbeat getInstance() {
        return HeartbeatHolder.INSTANCE;
    }

    /**
     * 控制停止/开始工作
     */
    public void setPause(boolean isPause) {
        LogUtils.i(TAG, "setPause isPause:" + isPause);
        // Pausing only sets the flag; the chain ends on its next tick, when it skips rescheduling.
        this.paused = isPause;
        if (!isPause) {
            // A tick still pending from before the pause is dropped, so only one chain runs.
            handler.removeCallbacks(heartbeatTask);
            handler.post(heartbeatTask);
        }
    }

    public void setListener(HeartbeatListener listener) {
        this.listener = listener;
    }

    public Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            // A non-positive interval or a stopped state ends the chain and marks it paused, so a
            // resume through setPause while not running runs one tick and stops.
            if (interval <= 0 || !running) {
                handler.removeCallbacks(this);
                paused = true;
                return;
            }
            currentSecond++;
            remainingTime--;
            // Example with interval 60: heartbeats fire at seconds 60, 120, 180 and so on, but not
            // on the tick where remainingTime reaches exactly 0, which the branch below handles
            // instead.
            if (currentSecond >= interval && currentSecond % interval == 0 &&
                    remainingTime != 0 && listener != null) {
                LogUtils.i(TAG, "currentSecond = " + currentSecond + ", interval= " + interval);
                listener.onHeartbeat(currentSecond);
            }
            // At most one popup fires per tick, even when several entries share the same moment.
            for (int i = 0; i < popQueue.size(); i++) {
                PopInfo popInfo = popQueue.get(i);
                if (popInfo != null && popInfo.moment == remainingTime && listener != null) {
                    LogUtils.i(TAG, "倒计时 -->" + remainingTime);
                    listener.onRemainTimePop(popInfo);
                    break;
                }
            }
            if (remainingTime <= 0 && listener != null && code != 200) {
                LogUtils.i(TAG, "remainingTime = " + remainingTime);
                //剩余时间归零，暂停计时并上报心跳

                paused = true;
                running = false;
                listener.onHeartbeat(currentSecond);
                handler.removeCallbacks(this);
            }
            LogUtils.i(TAG, "currentSecond = " + currentSecond + ",remainingTime = " + remainingTime);
            if (!paused) {
                handler.postDelayed(this, 1000);
            }
        }
    };

    /**
     * 开始每秒计时，每隔 delaySecond 秒上报一次心跳
     */
    public void startHeart(int delaySecond) {
        LogUtils.i(TAG, "startHeart isPause" + paused + ",isRunning:" + running);
        this.paused = false;
        this.interval = delaySecond;
        // When already running, only interval and paused change and no second chain is queued.
        if (running) return;
        handler.postDelayed(heartbeatTask, 800);
        running = true;
    }

    /**
     * Leaves paused as it is; a later setPause(false) posts a tick that ends at once because
     * running is false.
     */
    public void stopHeart() {
        this.running = false;
        handler.removeCallbacks(heartbeatTask);
    }
}
