/*
 * Maps each server API and float page to a path template and chooses the login or the pay host for
 * it. getUrl fills in the app, channel and device ids from the XdManager data and the uid, session
 * and token from the current login result, then puts the host in front. For example, ACTIVATE_PATH
 * with app id "a" and channel id "c" gives the login URI followed by "/api/a/c/init".
 */
package com.telsavan.common;

import com.xd.XUtils;
import com.xd.framework.XdData;
import com.xd.framework.XdManager;
import com.xd.framework.module.XdServiceType;
import com.xd.framework.module.login.XdLoginResult;
import com.xd.framework.module.login.XdLoginService;
import com.xd.log.XLog;

public enum UrlKey {
    ACTIVATE_PATH(1, "/api/$appid/$channelid/init", true),
    REGISTER_PATH(2, "/api/$appid/$channelid/regist", true),
    LOGIN_PATH(3, "/api/$appid/$channelid/login", true),
    QUICK_LOGIN_PATH(4, "/api/$appid/$channelid/quickLogin", true),
    PHONE_LOGIN_PATH(5, "/api/$appid/$channelid/phoneRegLogin", true),
    SMS_LOGIN_PATH(6, "/api/$appid/$channelid/smsLogin", true),
    SMS_REGISTER_PATH(7, "/api/$appid/$channelid/smsRegist", true),
    IDENTITY_PATH(8, "/api/$appid/$channelid/identity", true),
    TOKEN_PATH(9, "/api/token", true),
    ROLE_SESSION(10, "/api/$appid/$channelid/session", true),
    ROLE_REGIST(11, "/api/$appid/$channelid/chrRegist", true),
    ROLE_LOGIN(12, "/api/$appid/$channelid/chrLogin", true),
    CHECK_ORDER(13, "/pay/$appid/$channelid/checkOrder", true),

    // float中移动的这几个, 使用的pay的host
    ACCOUNT_PATH(10001, "/float/1.0/pp/user.html?appid=$appid&channelid=$channelid&deviceid=$deviceid&uid=$uid&session=$session", false),
    SERVICE_PATH(10002, "/float/1.0/customer-center.html?appid=$appid&channelid=$channelid&deviceid=$deviceid", false),
    FORGET_PASSWORD_PATH(10003, "/float/1.0/forget-password1.html?appid=$appid&channelid=$channelid&deviceid=$deviceid", false),
    PROTOCOL_PATH(10004, "/float/1.0/protocol.html?appid=$appid&channelid=$channelid&deviceid=$deviceid", false);

    UrlKey(int id, String urlPath, boolean useLoginIP) {
        this.id = id;
        this.urlPath = urlPath;
        this.useLoginIP = useLoginIP;
    }

    private int id;

    private String urlPath;

    private boolean useLoginIP;

    public String getUrl() {

        XdData xdData = XdManager.get().getXdData();
        // 获取login | pay ip
        String ip = useLoginIP ? xdData.getLoginUri() : xdData.getPayUri();

        // 特殊处理, 含有uid | session
        XdLoginService loginService = (XdLoginService) XdManager.get().getServiceContext().getService(XdServiceType.LOGIN);
        XdLoginResult loginResult = loginService.getLoginResult();

        // Every placeholder is replaced on every call, even when it is absent from the template.
        // Because String.replace throws on a null replacement, the session and token must be
        // non-null even for paths such as TOKEN_PATH.
        String path = urlPath.replace("$appid", xdData.getAppId())
                .replace("$channelid", xdData.getChannelId())
                .replace("$deviceid", xdData.getDeviceId()).
                        replace("$uid", loginResult.getUid() + "").
                        replace("$session", loginResult.getSession()).
                        replace("$token", loginResult.getToken());

        XLog.d("UrlKey", "urlPath:" + path);
        // The host and path are joined with nothing in between, so the path's leading slash is the
        // only separator.
        return XUtils.format("{0}{1}", ip, path);
    }
}
