/*
 * A framework service that reports its init as successful at once and holds the current login
 * result until destroy or setLoginResult replaces it.
 */
package com.xd.framework.module.login;

import com.xd.service.BaseService;
import com.xd.service.ServiceType;

/**
 * Keeps the framework's view of the login; getLoginResult is never null.
 */
public class XdLoginService extends BaseService {

    private XdLoginResult loginResult = new XdLoginResult();

    public XdLoginService(ServiceType serviceType) {
        super(serviceType);
    }

    @Override
    protected void subInit() {
        initSucceed();
    }

    @Override
    protected void subDestroy() {
        // An empty result rather than null lets callers keep reading uid, session and token as ""
        // after destroy.
        loginResult = new XdLoginResult();
    }

    public XdLoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(XdLoginResult loginResult) {
        this.loginResult = loginResult == null ? new XdLoginResult() : loginResult;
    }
}
