package com.xd.http;

/**
 * Told on the main thread when a request has finished, successfully or not.
 */
public interface HttpListener<T> {
    /**
     * Called once per postJson. The result is never null, even when the request failed.
     */
    void onFinishRequest(HttpResult<T> result);
}
