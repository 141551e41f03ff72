/* Stand-in for xUtils 2's HttpUtils (not served by any registry): sends the request over HttpURLConnection
   on a background thread and hands the reply body to the callback on the main thread. Nothing is cached. */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class HttpUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final int timeout;

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * This body is empty, and so is configDefaultHttpCacheExpiry, so no reply is cached; xUtils 2
     * keeps GET replies in memory for this many milliseconds.
     */
    public void configCurrentHttpCacheExpiry(long expiry) {
    }

    public void configDefaultHttpCacheExpiry(long expiry) {
    }

    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        new Thread() {
            @Override
            public void run() {
                String result = null;
                HttpException error = null;
                try {
                    HttpURLConnection conn = params.connect(method, url, timeout);
                    int code = conn.getResponseCode();
                    if (code >= 300) {
                        error = new HttpException(code + " " + conn.getResponseMessage(), null);
                    } else {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        result = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (IOException e) {
                    error = new HttpException(e.toString(), e);
                }
                final String body = result;
                final HttpException failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callBack.onSuccess(new ResponseInfo<String>(body));
                        } else {
                            callBack.onFailure(failure, failure.getMessage());
                        }
                    }
                });
            }
        }.start();
    }
}
