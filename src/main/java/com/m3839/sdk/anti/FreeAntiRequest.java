/*
 * Supplies the endpoint and header map for the check request in the non-paid mode chosen by
 * AntiCheckModel. getUrl appends the heartbeat path to the anti host of the current API config,
 * and getParams returns a new map of package name, SDK version, encoded user state and, in dev or
 * online-test configs, a User-Agent.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.EncryptHelper;
import com.m3839.sdk.common.GlobalManager;
import com.m3839.sdk.common.util.SharedDataUtil;

import java.util.HashMap;
import java.util.Map;

public class FreeAntiRequest implements HeartbeatRequest {

    @Override
    public String getUrl() {
        return GlobalManager.getInstance().getApiConfig().apiAntiHost().url + "hykb/heartbeat";
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> baseRequest = new HashMap<>();
        baseRequest.put("packageName", CommonMananger.getInstance().getContext().getPackageName());
        baseRequest.put("sdkVersion", "1.1.0.0");
        baseRequest.put("KBU", EncryptHelper.b64Encode(SharedDataUtil.getUserState()));
        AntiReporter.addUserAgent(baseRequest);
        return baseRequest;
    }
}
