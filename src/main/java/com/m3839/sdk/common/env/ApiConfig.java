package com.m3839.sdk.common.env;

/**
 * The hosts the SDK talks to, each url ending with '/'. The game gives them; this class is the
 * plain (online) config, ApiConfigDev and ApiConfigOnlineTest mark the other environments.
 */
public class ApiConfig {
    public static class Host {
        public final String url;

        public Host(String url) {
            this.url = url;
        }
    }

    private final Host hykbHost;
    private final Host antiHost;

    public ApiConfig(String hykbUrl, String antiUrl) {
        hykbHost = new Host(hykbUrl);
        antiHost = new Host(antiUrl);
    }

    public Host apiHykbHost() {
        return hykbHost;
    }

    public Host apiAntiHost() {
        return antiHost;
    }
}
