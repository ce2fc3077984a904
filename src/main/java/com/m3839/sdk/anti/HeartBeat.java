/*
 * Singleton that calls a BeatListener on the main thread once at start and then every 60 seconds
 * while stopped stays false.
 */
package com.m3839.sdk.anti;

import android.os.Handler;
import android.os.Looper;

public class HeartBeat {
    public static class InstanceHolder {
        public static final HeartBeat instance = new HeartBeat();
    }

    public static HeartBeat getInstance() {
        return InstanceHolder.instance;
    }

    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean stopped = false;
    public boolean started = false;
    public BeatListener beatListener;

    public interface BeatListener {
        void onBeat();
    }

    public void setBeatListener(BeatListener beatListener) {
        this.beatListener = beatListener;
    }

    public final Runnable beatRunnable = new Runnable() {
        @Override
        public void run() {
            if(beatListener != null)
                beatListener.onBeat();

            // Rescheduling is checked after each beat, so setting stopped ends the chain after the
            // current run.
            if(!stopped)
                handler.postDelayed(this, 60 * 1000);
        }
    };

    public void startBeat() {
        // The started flag keeps repeated calls from posting a second repeating chain.
        if (started)
            return;
        handler.post(beatRunnable);
        started = true;
        stopped = false;
    }
}
