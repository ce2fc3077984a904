/*
 * Shows the real-name form and submits it. The click handler trims and checks both fields, then
 * submit builds JSON with the stored user id and token and posts it. The answer lands either in
 * the message line or in the callback. Through GlobalManager's HttpManager the answer handlers run
 * on the main thread, so they can set view text directly.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.util.SharedDataUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The real-name form: the player's name and ID-card number, posted for the signed-in user. Code
 * 100 goes to the callback; any other answer is shown in the form, which stays open.
 */
public class RealNameDialog {

    public interface RealNameCallback {
        void onResult(int errorCode, String msg);
    }

    public RealNameCallback callback;
    public Dialog dialog;

    public void show(Activity activity) {
        // No dialog is created for a missing or finishing activity.
        if (activity == null || activity.isFinishing()) return;
        // Any earlier form is dismissed, so a second show leaves only one form on screen.
        dismiss();
        dialog = new Dialog(activity);
        dialog.setContentView(R.layout.hykb_anti_realname);
        dialog.setCancelable(false);
        final EditText name = dialog.findViewById(R.id.anti_et_name);
        final EditText idCard = dialog.findViewById(R.id.anti_et_idcard);
        final TextView message = dialog.findViewById(R.id.anti_tv_message);
        dialog.findViewById(R.id.anti_btn_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String realName = name.getText().toString().trim();
                String idCardNumber = idCard.getText().toString().trim();
                // Whitespace-only input counts as empty after trim, and nothing is sent.
                if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCardNumber)) {
                    message.setText(R.string.hykb_anti_realname_empty);
                    return;
                }
                try {
                    submit(realName, idCardNumber, message);
                } catch (JSONException e) {
                    // Only a JSON build error arrives here; network failures come through onError.
                    message.setText(e.getMessage());
                }
            }
        });
        dialog.show();
    }

    private void submit(String realName, String idCardNumber, final TextView message) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("c", "authgame");
        jsonObject.put("a", "realName");
        jsonObject.put("uid", SharedDataUtil.getUserId());
        jsonObject.put("user_token", SharedDataUtil.getToken());
        jsonObject.put("name", realName);
        jsonObject.put("idcard", idCardNumber);
        GlobalManager.getInstance().getHttpManager().requestPost(AliveCheckApi.apiUrl, jsonObject,
                new SimpleHttpRequestListener() {
                    @Override
                    public void onResult(String data) throws Exception {
                        // A body that is not JSON throws here; HttpManager logs the exception and
                        // the message line stays unchanged.
                        JSONObject answer = new JSONObject(data);
                        int code = answer.optInt("code");
                        // optInt gives 0 for a missing code, which falls to the else branch. The
                        // form is not dismissed here, so closing it is left to the callback.
                        if (code == 100) {
                            if (callback != null) {
                                callback.onResult(code, answer.optString("msg"));
                            }
                        } else {
                            message.setText(answer.optString("msg"));
                        }
                    }

                    @Override
                    public void onError(int code, String data) {
                        // data is the error body, or the exception text when no status was read.
                        message.setText(data);
                    }
                });
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
