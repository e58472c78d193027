/*
 * An immutable code and message pair; fromCode copies both from an SDKResultCode, and create takes
 * any pair, such as a server's code and msg.
 */
package com.xd.result;

import com.xd.sdk.SDKResultCode;

/**
 * A failure: a code (an SDKResultCode's or the server's) and its message.
 */
public class ErrorMsg {
    private final int code;
    private final String msg;

    /**
     * Private, so the two factories are the only way to build one.
     */
    private ErrorMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public static ErrorMsg fromCode(SDKResultCode resultCode) {
        return new ErrorMsg(resultCode.getCode(), resultCode.getMsg());
    }

    public static ErrorMsg create(int code, String msg) {
        return new ErrorMsg(code, msg);
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
