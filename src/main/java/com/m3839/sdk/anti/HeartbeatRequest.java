/*
 * Describes a heartbeat request by its url and a string map.
 */
package com.m3839.sdk.anti;

import java.util.Map;

public interface HeartbeatRequest {
    String getUrl();

    /**
     * The request headers.
     */
    Map<String, String> getParams();
}
