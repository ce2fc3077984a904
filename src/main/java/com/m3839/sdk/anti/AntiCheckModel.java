/*
 * Sends one check request for the current user and turns the reply into an AntiCheckResponse for
 * the caller. checkAntiToken builds the query parameters and chooses, by AntiManager's paid flag,
 * between HeartbeatRequestImpl and FreeAntiRequest, which supply the URL and the header map. The
 * GET goes through the shared HTTP manager wrapped in LoggingHttpListener, so the inline listener
 * also receives the URL and parameters, from which it builds the full URL it passes to
 * AntiReporter when a request fails.
 */
package com.m3839.sdk.anti;

import android.text.TextUtils;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.env.ApiConfigDev;
import com.m3839.sdk.common.http.listener.OnLogHttpRequestListener;
import com.m3839.sdk.common.interfaces.OnRequestListener;
import com.m3839.sdk.common.model.AbstractModel;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AntiCheckModel extends AbstractModel<IAntiPresenter> implements AntiModel {
    public AntiCheckModel(IAntiPresenter presenter) {
        super(presenter);
    }

    /**
     * The result or failure arrives asynchronously through callback, which may be null; the
     * network call is made either way.
     */
    @Override
    public void checkAntiToken(final String token,
                               final long duration,
                               final OnRequestListener<AntiCheckResponse> callback) {
        LogUtils.i(TAG, "check anti_token:" + token + "time:" + duration);
        OnLogHttpRequestListener onHttpRequestListener = new OnLogHttpRequestListener() {
            @Override
            public void onResponseSuccess(String requestUrl, Map<String, Object> requestParams,
                                          String response) throws Exception {
                LogUtils.i(TAG, "checkAnti onResponseSuccess:" + response);
                // An empty body fails with code -1 and the localized server-exception text; the
                // error is reported only when a callback is present, since the report call sits
                // inside that check.
                if (TextUtils.isEmpty(response)) {
                    if (callback != null) {
                        callback.loadFailure(-1, CommonMananger.getInstance().getContext()
                                .getString(com.m3839.sdk.common.R.string.hykb_common_server_exception));
                        AntiReporter.reportError(UrlUtils.getUrl(requestUrl, requestParams), -1, "response is empty");
                    }
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    AntiCheckResponse baseBean = new AntiCheckResponse();
                    baseBean.setCode(jsonObject.optInt("code"));
                    baseBean.setMsg(jsonObject.optString("message"));
                    LogUtils.i(TAG, "code:" + baseBean.getCode() + ":" + baseBean.getMsg());

                    AntiCheckInfo antiCheckInfo = new AntiCheckInfo();
                    baseBean.setData(antiCheckInfo);
                    // The data object is attached before parsing, so a response without a result
                    // object still delivers a non-null, empty AntiCheckInfo.
                    antiCheckInfo.parseJson(jsonObject.optJSONObject("result"));
                    // Codes 401, 402 and 403 are reported as errors but still go to loadSuccess;
                    // the caller must read getCode to tell them apart from a normal reply.
                    switch (baseBean.getCode()) {
                        case 401:
                        case 402:
                        case 403:
                            AntiReporter.reportError(UrlUtils.getUrl(requestUrl, requestParams),
                                    baseBean.getCode(), baseBean.getMsg());
                            break;
                    }
                    if (callback != null) {
                        callback.loadSuccess(baseBean);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.loadFailure(-1, e.getMessage());
                    }
                    AntiReporter.reportError(UrlUtils.getUrl(requestUrl, requestParams), -1, e.getMessage());
                }
            }

            @Override
            public void onResponseError(String requestUrl, Map<String, Object> requestParams,
                                        int errorCode, String errorMessage) {
                LogUtils.i(TAG, "checkAnti onResponseError:" + errorCode + ",errorMessage:" + errorMessage);
                if (callback != null) {
                    callback.loadFailure(errorCode, errorMessage);
                }
                AntiReporter.reportError(UrlUtils.getUrl(requestUrl, requestParams), errorCode, errorMessage);
            }
        };
        Map<String, String> params = new HashMap<>();
        // Every value is turned into a string by concatenation, so a null token or game id is sent
        // as the text null rather than being left out.
        params.put("uid", "" + SharedDataUtil.getUserId());
        params.put("token", "" + token);
        params.put("duration", "" + duration);
        String gameId = CommonMananger.getInstance().getGameId();
        HeartbeatRequest request;
        // Paid mode uses HeartbeatRequestImpl and the game id from getHykbGameId; ptid depends on
        // both the mode and whether the API config is the dev config, giving one of four fixed
        // values.
        if (AntiManager.getInstance().isPaidBiz()) {
            //付费
            request = new HeartbeatRequestImpl();
            gameId = CommonMananger.getInstance().getHykbGameId();
            if (GlobalManager.getInstance().getApiConfig() instanceof ApiConfigDev) {
                params.put("ptid", "12");
            } else {
                params.put("ptid", "1012");
            }
        } else {
            request = new FreeAntiRequest();
            if (GlobalManager.getInstance().getApiConfig() instanceof ApiConfigDev) {
                params.put("ptid", "20");
            } else {
                params.put("ptid", "1020");
            }
        }
        params.put("gid", "" + gameId);

        String url = request.getUrl();
        // getParams returns the request headers, not query parameters; the params map above forms
        // the query.
        Map<String, String> headers = request.getParams();

        GlobalManager.getInstance().getHttpManager()
                .requestGet(url, params, headers, new LoggingHttpListener(onHttpRequestListener, url, params));
    }
}
