/*
 * Sends JSON bodies by POST on pooled worker threads and reports each outcome on the main thread.
 * request performs one blocking exchange and folds the HTTP status, the JSON envelope and any
 * exception into one HttpResult. postJson wraps request in a worker task and posts the result back
 * through a handler tied to the main looper.
 */
package com.xd.http;

import android.os.Handler;
import android.os.Looper;

import com.fasterxml.jackson.databind.JsonNode;
import com.xd.XUtils;
import com.xd.log.XLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POSTs JSON off the main thread and hands the parsed answer to the listener on the main thread.
 */
public final class HttpUtils {

    private static final HttpUtils ins = new HttpUtils();
    private static final int TIMEOUT_MILLIS = 10000;

    /**
     * A cached pool gives each concurrent request its own thread and reuses idle ones, so a slow
     * request never delays another.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, which is why listeners run on the main thread whatever thread
     * called postJson.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpUtils() {}

    public static HttpUtils getIns() {
        return ins;
    }

    public <T> void postJson(final String url, final String json, final HttpListener<T> listener, final Class<T> clazz) {
        XLog.d("HttpUtils", "post " + url + " " + json);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // request turns any exception into a failed result, so the posted callback still
                // runs when the network fails.
                final HttpResult<T> result = request(url, json, clazz);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFinishRequest(result);
                    }
                });
            }
        });
    }

    private <T> HttpResult<T> request(String url, String json, Class<T> clazz) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The body is written and the stream closed before getResponseCode, which sends the
            // request and waits for the answer.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // A non-200 status keeps the status as the code, so a 404 gives code 404, msg "HTTP
            // 404" and no data.
            if (status != HttpURLConnection.HTTP_OK) {
                return new HttpResult<>(false, status, "HTTP " + status, null);
            }
            String body;
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                // The bytes are decoded only after all chunks are read, so a UTF-8 character split
                // across two 4096-byte chunks stays whole.
                body = buffer.toString(StandardCharsets.UTF_8.name());
            }
            XLog.d("HttpUtils", "answer " + url + " " + body);
            JsonNode node = XUtils.getMapper().readTree(body);
            // A missing code reads as -1, which counts as a failure below.
            int code = node.path("code").asInt(-1);
            String msg = node.path("msg").asText("");
            JsonNode dataNode = node.get("data");
            // An absent or JSON-null data gives null; a data object that does not fit clazz throws
            // into the catch and becomes a code -1 result.
            T data = dataNode == null || dataNode.isNull() ? null : XUtils.getMapper().treeToValue(dataNode, clazz);
            // For example, {"code":0,"msg":"ok","data":{}} is successful, while
            // {"code":3,"msg":"x"} fails with code 3 and null data.
            return new HttpResult<>(code == 0, code, msg, data);
        } catch (Exception e) {
            XLog.e("HttpUtils", "request failed " + url + ": " + e);
            return new HttpResult<>(false, -1, "网络请求失败: " + e.getMessage(), null);
        } finally {
            if (connection != null) {
                // Runs on every path, including the early non-200 return and exceptions, so each
                // request releases its connection.
                connection.disconnect();
            }
        }
    }
}
