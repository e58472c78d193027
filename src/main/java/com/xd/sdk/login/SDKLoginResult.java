/*
 * Pairs the channel that logged in, fixed at construction, with the framework's login result. That
 * result is set later through a chained setter and stays null until then.
 */
package com.xd.sdk.login;

import com.xd.framework.module.login.XdLoginResult;
import com.xd.sdk.SDKType;

/**
 * A login of one channel SDK, carrying the framework's login result.
 */
public class SDKLoginResult {

    private final SDKType type;
    private XdLoginResult loginResult;

    public SDKLoginResult(SDKType type) {
        this.type = type;
    }

    public SDKType getType() {
        return type;
    }

    public XdLoginResult getLoginResult() {
        return loginResult;
    }

    public SDKLoginResult setLoginResult(XdLoginResult loginResult) {
        this.loginResult = loginResult;
        return this;
    }
}
