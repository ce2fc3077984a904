/*
 * ApiConfig for the dev environment; only its type differs.
 */
package com.m3839.sdk.common.env;

public class ApiConfigDev extends ApiConfig {
    public ApiConfigDev(String hykbUrl, String antiUrl) {
        super(hykbUrl, antiUrl);
    }
}
