/*
 * Non-cancelable network-failure alert whose confirm click runs the listener set before show.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.m3839.sdk.common.R;

/**
 * Tells the player the network failed; it stays until the confirm button is clicked.
 */
public class NetworkBadDialog {
    public AlertDialog dialog;
    private View.OnClickListener onConfirmClickListener;

    public void setOnConfirmClickListener(View.OnClickListener listener) {
        this.onConfirmClickListener = listener;
    }

    public void show(Activity activity) {
        if (activity == null || activity.isFinishing()) return;
        // A show while one dialog is visible is ignored, so repeated failures do not stack
        // dialogs.
        if (dialog != null && dialog.isShowing()) return;
        dialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.hykb_common_network_bad)
                .setPositiveButton(R.string.hykb_common_confirm, null)
                .setCancelable(false)
                .show();
        // Set after show because the button exists only from then on. Replacing its click handler
        // stops the automatic dismiss, so the dialog closes only if the listener dismisses it, and
        // a null listener leaves the button inert.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(onConfirmClickListener);
    }
}
