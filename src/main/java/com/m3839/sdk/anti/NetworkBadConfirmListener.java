/*
 * Confirm handler for the no-network dialog: it notifies the exit listener if one is set, clears
 * the init flag, then kills the app's processes through the manager's activity.
 */
package com.m3839.sdk.anti;

import android.view.View;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.AppUtils;

public class NetworkBadConfirmListener implements View.OnClickListener {
    public final NetworkBadDialogTask dialogTask;
    public NetworkBadConfirmListener(NetworkBadDialogTask dialogTask) {
        this.dialogTask = dialogTask;
    }
    public void onClick(View v) {
        if (dialogTask.antiManager.listener != null)
            dialogTask.antiManager.listener.onAntiExitGameListener();
        CommonMananger.getInstance().setInitOk(false);
        AppUtils.killAllProcess(dialogTask.antiManager.activity);
    }
}
