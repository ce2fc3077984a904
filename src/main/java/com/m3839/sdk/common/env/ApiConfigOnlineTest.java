/*
 * ApiConfig for the online-test environment; only its type differs.
 */
package com.m3839.sdk.common.env;

public class ApiConfigOnlineTest extends ApiConfig {
    public ApiConfigOnlineTest(String hykbUrl, String antiUrl) {
        super(hykbUrl, antiUrl);
    }
}
