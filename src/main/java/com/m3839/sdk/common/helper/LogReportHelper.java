/*
 * Sends one log report: base fields and report fields merged into one JSON body, posted to the
 * hykb host's log path through the shared http manager.
 */
package com.m3839.sdk.common.helper;

import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.listener.SimpleHttpRequestListener;
import com.m3839.sdk.common.util.LogUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts a log report, its fields and the base request's together, to the hykb host. Without a
 * listener a failed report is only logged.
 */
public class LogReportHelper {
    public static final String PATH = "kuaibao/android/log.php";

    public static void reportLog(Map<String, Object> postData, Map<String, String> baseRequest,
                                 OnHttpRequestListener listener) {
        // baseRequest is copied first and postData is laid over it, so on a shared key such as
        // "type" the report's value wins. baseRequest must be non-null.
        Map<String, Object> report = new HashMap<String, Object>(baseRequest);
        report.putAll(postData);
        if (listener == null) {
            // With no listener given, success is ignored and failures are only logged.
            listener = new SimpleHttpRequestListener() {
                @Override
                public void onResult(String data) {
                }

                @Override
                public void onError(int code, String data) {
                    LogUtils.e("LogReportHelper", "report failed: " + code + "," + data);
                }
            };
        }
        GlobalManager.getInstance().getHttpManager().requestPost(
                GlobalManager.getInstance().getApiConfig().apiHykbHost().url + PATH, new JSONObject(report), listener);
    }
}
