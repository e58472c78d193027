package com.xd.http;

/**
 * A server answer {"code":int,"msg":string,"data":object}: successful when the HTTP status was 200
 * and code is 0. A request that got no answer has code -1.
 */
public class HttpResult<T> {
    private final boolean successful;
    private final int code;
    private final String msg;
    private final T data;

    /**
     * Only HttpUtils builds results. For an HTTP error, code holds the status, for example 404
     * with msg "HTTP 404".
     */
    HttpResult(boolean successful, int code, String msg, T data) {
        this.successful = successful;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccessful() {
        return successful;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
