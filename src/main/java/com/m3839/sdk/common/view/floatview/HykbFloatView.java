/*
 * Places an inflated layout over an activity's content frame and can take it down again after a
 * delay. The layout fills the width, wraps its height and is placed by gravity and top margin.
 * Call setView before setText, setOnClickListener and show, since each of them works on the
 * inflated view. The only showing state is whether the view has a parent. show attaches the view
 * once and restarts a main-thread timer; cancel, called by that timer or by a caller, detaches the
 * view and drops the timer.
 */
package com.m3839.sdk.common.view.floatview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A view laid over the activity's content at a gravity and y offset, hidden again after its
 * duration. The setters return this so that calls chain.
 */
public class HykbFloatView {
    private final Activity activity;
    private View view;
    private int duration;
    private final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * Bound to the main looper, so cancelTask runs on the UI thread whichever thread called show.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable cancelTask = new Runnable() {
        @Override
        public void run() {
            cancel();
        }
    };

    public HykbFloatView(Activity activity) {
        this.activity = activity;
    }

    public Context getContext() {
        return activity;
    }

    public HykbFloatView setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public HykbFloatView setView(int layoutId) {
        // Inflating with no parent leaves the root's layout params from the XML unused; the shared
        // params are applied when show adds the view.
        view = LayoutInflater.from(activity).inflate(layoutId, null);
        return this;
    }

    public HykbFloatView setGravity(int gravity) {
        params.gravity = gravity;
        return this;
    }

    public HykbFloatView setYOffset(int yOffset) {
        params.topMargin = yOffset;
        return this;
    }

    /**
     * The id must name a TextView inside the view from setView, or the lookup or the cast fails.
     */
    public HykbFloatView setText(int id, CharSequence text) {
        ((TextView) view.findViewById(id)).setText(text);
        return this;
    }

    /**
     * The listener also gets the float view, so a click handler can call cancel on it.
     */
    public <V extends View> HykbFloatView setOnClickListener(int id, final OnClickListener<V> listener) {
        final V target = view.findViewById(id);
        target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(HykbFloatView.this, target);
            }
        });
        return this;
    }

    public boolean isShowing() {
        return view != null && view.getParent() != null;
    }

    public HykbFloatView show() {
        // A second show while the view is attached does not add it again but does restart the
        // timer: with duration 5000, show at 0 and again at 3000 hides it at 8000. A duration of
        // zero or below leaves the view up until cancel.
        if (!isShowing()) {
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view, params);
        }
        handler.removeCallbacks(cancelTask);
        if (duration > 0) {
            handler.postDelayed(cancelTask, duration);
        }
        return this;
    }

    public void cancel() {
        if (isShowing()) {
            // Drops any pending hide so it cannot fire after the view is detached. When the view
            // is not attached, cancel does nothing.
            handler.removeCallbacks(cancelTask);
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
