/*
 * Runs GET and POST requests on one background thread and hands each result to the main thread.
 * Both public methods funnel into request, which opens the connection, writes any body, and reads
 * the status and body text. It then passes them to deliver, which posts to the main looper and
 * picks the listener callback by status class.
 */
package com.m3839.sdk.common.http;

import android.os.Handler;
import android.os.Looper;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.UrlUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HttpURLConnection on a worker thread. A 2xx answer goes to onResponseSuccess, a transport error
 * (code -1) or any other status to onResponseError, both on the main thread.
 */
public class HttpManager implements IHttpManager {
    private static final String TAG = "HttpManager";
    /**
     * One worker, so requests go out one after the other in the order they are made.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void requestGet(String url, Map<String, String> params, Map<String, String> headers, OnHttpRequestListener listener) {
        // UrlUtils merges the query params into the url. GET sends no body, so no Content-Type is
        // set.
        request("GET", UrlUtils.getUrl(url, params), headers, null, listener);
    }

    @Override
    public void requestPost(String url, JSONObject body, OnHttpRequestListener listener) {
        // POST carries no extra headers; the JSON's string form becomes the UTF-8 body.
        request("POST", url, null, body.toString(), listener);
    }

    private void request(final String method, final String url, final Map<String, String> headers,
                         final String body, final OnHttpRequestListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Starts at -1 and is overwritten only once a status is read, so a failure while
                // connecting or writing reports -1, which deliver routes to onResponseError.
                int code = -1;
                String text;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod(method);
                    // Allows 10 s to connect and 10 s per read before a timeout exception lands in
                    // the catch.
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    if (headers != null) {
                        for (Map.Entry<String, String> header : headers.entrySet()) {
                            connection.setRequestProperty(header.getKey(), header.getValue());
                        }
                    }
                    if (body != null) {
                        // Output must be enabled before getOutputStream, and headers must be set
                        // before the body is written.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                        OutputStream out = connection.getOutputStream();
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    code = connection.getResponseCode();
                    // Status class 2 reads the normal stream and anything else reads the error
                    // stream; for example, 404 / 100 is 4. Either way, text holds the server's
                    // body.
                    text = read(code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream());
                    connection.disconnect();
                } catch (Exception e) {
                    // The exception text stands in for the body, so the listener still gets a
                    // message.
                    text = e.toString();
                }
                // Runs whether or not the request threw, so a given listener always gets one
                // callback.
                deliver(listener, code, text);
            }
        });
    }

    private void deliver(final OnHttpRequestListener listener, final int code, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null listener is allowed; the request still runs.
                if (listener == null) return;
                // Integer division groups statuses: 200 to 299 succeed, while -1 (giving 0), 3xx
                // and higher fail.
                if (code / 100 != 2) {
                    listener.onResponseError(code, text);
                    return;
                }
                // Exceptions from success handlers, such as a JSON parse error, are logged here
                // instead of crashing the main thread. Error handlers are not wrapped.
                try {
                    listener.onResponseSuccess(text);
                } catch (Exception e) {
                    LogUtils.e(TAG, "onResponseSuccess failed: " + e);
                }
            }
        });
    }

    private static String read(InputStream in) throws Exception {
        // getErrorStream can return null, for example when the error answer has no body, and that
        // becomes an empty text.
        if (in == null) return "";
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // Loops until read signals the end of the stream with -1.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        // The body is decoded as UTF-8 regardless of the charset the server names.
        return out.toString("UTF-8");
    }
}
