/*
 * Process helpers: a foreground check over the running app processes, and a hard exit.
 */
package com.m3839.sdk.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class AppUtils {
    /**
     * True when no process of this app is in the foreground, i.e. none of its activities is
     * started any more.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list falls through to true, so the app then counts as being in the
        // background.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only a foreground process whose name equals the package name counts; other
                // processes of the app are ignored.
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(context.getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void killAllProcess(Activity activity) {
        if (activity != null) {
            activity.finish();
        }
        // Kills this process by its own pid, even when activity is null.
        Process.killProcess(Process.myPid());
    }
}
