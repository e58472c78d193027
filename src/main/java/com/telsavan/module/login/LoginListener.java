package com.telsavan.module.login;

import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKType;

/**
 * 登录结果监听器
 */
public interface LoginListener {

    /**
     * 登录成功
     */
    void loginSucceed(LoginResult loginResult);

    /**
     * 登录失败
     */
    void loginFail(ErrorMsg errorMsg);

    /**
     * 退出登录
     */
    void onLogout();

    /**
     * 绑定账号结果
     */
    void onBindAccount(boolean success);

    /**
     * 交给其它sdk登录（联合登录）
     */
    void callSdkLogin(SDKType sdkType);

    /**
     * 交给其它sdk退出登录
     */
    void callSdkLogout(SDKType sdkType);
}
