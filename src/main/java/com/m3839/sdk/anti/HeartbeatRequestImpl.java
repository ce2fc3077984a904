package com.m3839.sdk.anti;

import com.m3839.sdk.common.GlobalManager;

/**
 * Heartbeat endpoint for the paid business; its headers are built as the free one's.
 */
public class HeartbeatRequestImpl extends FreeAntiRequest {

    @Override
    public String getUrl() {
        return GlobalManager.getInstance().getApiConfig().apiAntiHost().url + "hykb/paid/heartbeat";
    }
}
