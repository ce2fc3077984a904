/*
 * Forwards the result of a user check to the presenter's view: a failure is logged under the
 * presenter's tag and passed on as code and message, and a success passes the Boolean result
 * through unchanged, null included.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.util.LogUtils;

public class UserCheckListener implements OnRequestListener<Boolean> {

    public final AntiPresenter presenter;

    public UserCheckListener(AntiPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void loadFailure(int code, String msg) {
        LogUtils.e(AntiPresenter.TAG, "code = " + code + ",msg = " + msg);
        presenter.view.onCheckUserFailed(code, msg);
    }

    @Override
    public void loadSuccess(Boolean result) {
        presenter.view.onCheckUserResult(result);
    }
}
