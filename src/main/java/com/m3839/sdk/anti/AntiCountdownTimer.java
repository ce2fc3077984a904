/*
 * Singleton one-second countdown run on AntiHeartbeat's shared handler. ticker reports
 * beforeStartCountdown to callback and decrements it each second; once it reaches zero or below,
 * it reports the end and stops rescheduling itself, while stop cancels a pending tick from
 * outside. While callback is null, ticker only keeps rescheduling.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.util.LogUtils;

public class AntiCountdownTimer {
    public final String TAG = AntiCountdownTimer.class.getSimpleName();
    /**
     * Nothing in this class sets this back to false, so after the first end ticker stops
     * rescheduling until a caller resets the field.
     */
    public boolean stopped = false;
    public int beforeStartCountdown = -1;
    public CountdownCallback callback;
    public boolean running = false;

    public interface CountdownCallback {
        void onCountdown(boolean end, int beforeStart);
    }

    public static class TimerHolder {
        public static final AntiCountdownTimer INSTANCE = new AntiCountdownTimer();
    }

    public static AntiCountdownTimer getInstance() {
        return TimerHolder.INSTANCE;
    }

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            LogUtils.i(TAG, "beforeStart = " + beforeStartCountdown);
            // Example: starting at 3, the ticks report 3 and then 2; on the tick that reports 1
            // the counter drops to 0, so the end branch below fires in the same run.
            if (beforeStartCountdown > 0 && callback != null) {
                callback.onCountdown(beforeStartCountdown == 3600,
                       beforeStartCountdown);
                beforeStartCountdown--;
            }
            if (beforeStartCountdown <= 0 && callback != null) {
                LogUtils.i(TAG, "beforeStart = 0 倒计时结束，进入可玩阶段，重新请求心跳接口");
                callback.onCountdown(true, beforeStartCountdown);
                AntiHeartbeat.handler.removeCallbacks(this);
                stopped = true;
            }
            if (!stopped) {
                AntiHeartbeat.handler.postDelayed(this, 1000);
            }
        }
    };
    public void stop() {
        AntiHeartbeat.handler.removeCallbacks(ticker);
        running = false;
        stopped = true;
    }

}
