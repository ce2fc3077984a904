/*
 * Adapts the HTTP manager's plain success and error callbacks to an OnLogHttpRequestListener by
 * adding the request URL and parameters captured at construction. AntiCheckModel builds one per
 * request, so the inner listener can rebuild the full request URL when it reports errors. A null
 * inner listener makes both callbacks do nothing.
 */
package com.m3839.sdk.anti;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.http.listener.OnLogHttpRequestListener;

import java.util.Map;

/**
 * 包装类：把请求地址和参数一并转交给 OnLogHttpRequestListener
 */
public class LoggingHttpListener implements OnHttpRequestListener {
    public final OnLogHttpRequestListener logListener;
    public final String url;
    /**
     * Stored by reference, not copied, so the callbacks see the same map instance that was handed
     * to the constructor.
     */
    public final Map params;

    public LoggingHttpListener(OnLogHttpRequestListener logListener, String url, Map params) {
        this.logListener = logListener;
        this.url = url;
        this.params = params;
    }

    @Override
    public void onResponseSuccess(String response) throws Exception {
        if (logListener != null) {
            logListener.onResponseSuccess(url, params, response);
        }
    }

    @Override
    public void onResponseError(int code, String errorMessage) {
        if (logListener != null) {
            logListener.onResponseError(url, params, code, errorMessage);
        }
    }
}
