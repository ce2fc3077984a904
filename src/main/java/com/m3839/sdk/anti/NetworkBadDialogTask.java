/*
 * Runnable posted to the main thread that creates the manager's network dialog once, wires its
 * confirm button, and shows it on the manager's current activity on every run.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.dialog.NetworkBadDialog;

public class NetworkBadDialogTask implements Runnable {
    public final AntiManager antiManager;
    public NetworkBadDialogTask(AntiManager antiManager) {
        this.antiManager = antiManager;
    }
    @Override
    public void run() {
        if (antiManager.networkBadDialog == null) {
            antiManager.networkBadDialog = new NetworkBadDialog();
            antiManager.networkBadDialog.setOnConfirmClickListener(new NetworkBadConfirmListener(this));
        }
        antiManager.networkBadDialog.show(antiManager.activity);
    }
}
