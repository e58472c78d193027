package com.xd.sdk;

/**
 * Result codes of the SDK layer, turned into an ErrorMsg by ErrorMsg.fromCode.
 */
public enum SDKResultCode {

    /**
     * Codes group by area: 1xxx init and parameters, 2xxx login, 3xxx pay. The msg goes to the
     * page unchanged.
     */
    SUCCESS(0, "成功"),
    INIT_FAIL(1001, "初始化失败"),
    NOT_INIT(1002, "未初始化"),
    PARAM_ERROR(1003, "参数错误"),
    LOGIN_FAIL(2001, "登录失败"),
    PAY_FAIL(3001, "支付失败"),
    ;

    private final int code;
    private final String msg;

    SDKResultCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
