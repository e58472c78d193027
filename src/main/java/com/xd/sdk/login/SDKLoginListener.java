package com.xd.sdk.login;

import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKType;

/**
 * Results of a channel login, and the later logout.
 */
public interface SDKLoginListener {

    void loginSucceed(SDKLoginResult result);

    void loginFail(ErrorMsg errorMsg);

    void onLogout();

    /**
     * XdH5SDK passes these to the page as events carrying the type's name.
     */
    void callSdkLogin(SDKType type);

    void callSdkLogout(SDKType type);
}
