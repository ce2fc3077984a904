/*
 * Sends error logs for failed check requests and adds an environment-tagged User-Agent header for
 * the dev and online-test API configs. reportError packs the request URL, error code and message
 * with fixed action and business labels into a body, builds a second map with the package name,
 * SDK version and the user state encoded by EncryptHelper.b64Encode, and hands both to
 * LogReportHelper. addUserAgent is used by FreeAntiRequest to extend its header map.
 */
package com.m3839.sdk.anti;

import android.content.Context;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.env.ApiConfigDev;
import com.m3839.sdk.common.env.ApiConfigOnlineTest;
import com.m3839.sdk.common.helper.LogReportHelper;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.m3839.sdk.common.util.UserAgentUtils;

import java.util.HashMap;
import java.util.Map;

public class AntiReporter {
    /**
     * 防沉迷，接口error，上报日志
     *
     * @param requestUrl   请求地址
     */
    public static void reportError(String requestUrl, int errCode, String errorMessage) {
        // Keys here form the log body; errCode is boxed to an Integer because the map holds
        // objects.
        Map<String, Object> postdata = new HashMap<>();
        postdata.put("requestUrl", requestUrl);
        postdata.put("errorCode", errCode);
        postdata.put("errorMsg", errorMessage);
        postdata.put("action", "防沉迷接口请求");
        postdata.put("bizType", "anti");
        postdata.put("sdkVersion", "1.1.0.0");

        // The same three entries FreeAntiRequest sends as request headers.
        Map<String, String> baseRequest = new HashMap<>();
        baseRequest.put("packageName", CommonMananger.getInstance().getContext().getPackageName());
        baseRequest.put("sdkVersion", "1.1.0.0");
        baseRequest.put("KBU", EncryptHelper.b64Encode(SharedDataUtil.getUserState()));

        LogReportHelper.reportLog(postdata, baseRequest, null);

    }


    public static void addUserAgent(Map<String, String> params) {
        Context context = CommonMananger.getInstance().getContext();
        // Other configs add no User-Agent and leave the caller's map unchanged; in the two configs
        // handled, an environment tag is placed before the default agent string.
        if (GlobalManager.getInstance().getApiConfig() instanceof ApiConfigDev) {
            params.put("User-Agent", "Environment:lct;" + UserAgentUtils.getDefaultUserAgent(context));
        } else if (GlobalManager.getInstance().getApiConfig() instanceof ApiConfigOnlineTest) {
            params.put("User-Agent", "Environment:ott;" + UserAgentUtils.getDefaultUserAgent(context));
        }
    }
}
