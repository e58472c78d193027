package com.telsavan.module.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.sagegame.util.SharePerencesUtil;
import com.xd.XListener;
import com.xd.XUtils;
import com.xd.android.XAndroidManager;
import com.xd.http.HttpListener;
import com.xd.http.HttpResult;
import com.xd.http.HttpUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.AccountType;
import com.xd.sdk.SDKResultCode;
import com.xd.sdk.SDKType;
import com.xd.service.BaseService;
import com.telsavan.SendCodeListener;
import com.telsavan.common.UrlKey;
import com.telsavan.core.CnListener;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.legacy.fragment.SGAutoLoginFragment;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.floatView.FloatService;
import com.telsavan.module.login.dto.IdentityDTO;
import com.telsavan.module.login.dto.LoginDTO;
import com.telsavan.module.login.dto.LoginResultDTO;
import com.telsavan.module.login.dto.QuickLoginDTO;
import com.telsavan.module.login.dto.SmsLoginDTO;

/**
 * 登录服务: opens the login screens, sends the login requests of the fragments and, once the player
 * enters the game (afterLogin), saves the account, shows the float ball and tells the caller.
 * <p>
 * The request methods answer only the listener they are given (the fragment); the caller's
 * listener kept by login() is told in afterLogin and logout.
 */
public final class LoginService extends BaseService {

    // 调用方(游戏)的登录监听
    private LoginListener loginListener;
    // 当前登录结果，未登录时为空值
    private LoginResult loginResult = new LoginResult();
    // 最近一次登录返回的数据，afterLogin 用它更新悬浮球
    private LoginResultDTO loginResultDTO;
    /**
     * Kind of the login that afterLogin saves: ACCOUNT (account and password), PHONE, or null for
     * the quick login, which keeps the saved account.
     */
    private AccountType loginAccountType;
    // 登录成功后、进入游戏前为 true
    private boolean hasPendingLogin = false;

    /**
     * These hold the values of the last successful request until afterLogin saves them. subInit
     * clears them but logout does not, so getAccount and getPassword still answer after logout.
     */
    private String account = "";
    private String password = "";
    private String phone = "";

    // 验证码倒计时剩余毫秒数, 0 表示没有倒计时
    private long sendCodeMillisInFuture = 0;
    // 验证码发送到的手机号
    private String sendCodePhoneNumber = "";

    public LoginService(CnSDKServiceType serviceType) {
        super(serviceType);
    }

    @Override
    protected void subInit() {
        // Resets every piece of login state before initSucceed, so a re-initialised service starts
        // logged out with no countdown running.
        loginResult = new LoginResult();
        loginResultDTO = null;
        loginAccountType = null;
        hasPendingLogin = false;
        account = "";
        password = "";
        phone = "";
        sendCodeMillisInFuture = 0;
        sendCodePhoneNumber = "";
        initSucceed();
    }

    @Override
    protected void subDestroy() {
        // Only the caller's listener, the login answer and the pending flag are dropped;
        // afterLogin and logout after this tell no one.
        loginListener = null;
        loginResultDTO = null;
        hasPendingLogin = false;
    }

    /**
     * 打开登录界面. A saved last account, uid and session start the auto login, otherwise the account
     * login shows. If the login activity is already open, only its screen is swapped.
     *
     * @param accountType 登录类型
     * @param listener 调用方的登录监听, told in afterLogin, logout and callSdkLogin
     */
    public void login(AccountType accountType, LoginListener listener) {
        log("login accountType:" + accountType);
        // Replaced on every call, so only the latest caller hears of the result.
        this.loginListener = listener;

        Activity loginActivity = XdCnMainActivity.getInstance();
        // A finishing activity counts as closed, so a new one is started instead of reusing it.
        boolean isOpen = loginActivity != null && !loginActivity.isFinishing();

        // 界面未创建时只记录待显示的界面, onCreate 时显示
        if (SGAutoLoginFragment.isAutoLogin()) {
            // The screen is chosen before the open check, so a running activity swaps its screen
            // and a new one shows it in onCreate.
            XdCnMainActivity.showAutoLoginView();
        } else {
            XdCnMainActivity.showLoginView();
        }

        if (isOpen) {
            // Returning here keeps a second login activity from being stacked.
            return;
        }

        Context context = getContext();
        Intent intent = new Intent(context, XdCnMainActivity.class);
        // getContext may return the application context, and starting an activity from a
        // non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 账号密码登录
     */
    public void accountLogin(String account, String pwd, LoginListener listener) {
        accountRequest(UrlKey.LOGIN_PATH, account, pwd, listener);
    }

    /**
     * 账号注册; the account and password are kept for the register success screen (getAccount,
     * getPassword) and saved by afterLogin.
     */
    public void accountRegister(String account, String pwd, LoginListener listener) {
        accountRequest(UrlKey.REGISTER_PATH, account, pwd, listener);
    }

    /**
     * Shared by login and register; only the URL differs, and both answers are taken as a login.
     */
    private void accountRequest(UrlKey urlKey, final String account, final String pwd, final LoginListener listener) {
        LoginDTO loginDTO = LoginDTO.create().setAccount(account).setPassword(pwd);
        loginDTO.setBaseValue(getContext()).setTimestamp(getTimestamp()).setSign();

        HttpUtils.getIns().postJson(urlKey.getUrl(), XUtils.toJson(loginDTO), new HttpListener<LoginResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<LoginResultDTO> result) {
                // On failure updateLoginResult has already told the listener, and the saved
                // account fields keep their earlier values.
                if (!updateLoginResult(result, listener)) {
                    return;
                }
                // Set only after a successful answer, so afterLogin saves what this login used.
                LoginService.this.loginAccountType = AccountType.ACCOUNT;
                LoginService.this.account = account;
                LoginService.this.password = pwd;
                // Only the fragment is told here; the caller hears in afterLogin, once the player
                // enters the game.
                listener.loginSucceed(loginResult);
            }
        }, LoginResultDTO.class);
    }

    /**
     * 手机号验证码登录(未注册的手机号由服务器注册)
     */
    public void phoneLogin(final String phone, String code, final LoginListener listener) {
        LoginDTO loginDTO = LoginDTO.create().setPhone(phone).setCode(code);
        loginDTO.setBaseValue(getContext()).setTimestamp(getTimestamp()).setSign();

        HttpUtils.getIns().postJson(UrlKey.PHONE_LOGIN_PATH.getUrl(), XUtils.toJson(loginDTO), new HttpListener<LoginResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<LoginResultDTO> result) {
                if (!updateLoginResult(result, listener)) {
                    return;
                }
                // account and password keep any earlier values, but afterLogin ignores them for
                // PHONE.
                LoginService.this.loginAccountType = AccountType.PHONE;
                LoginService.this.phone = phone;
                listener.loginSucceed(loginResult);
            }
        }, LoginResultDTO.class);
    }

    /**
     * 请求登录验证码
     */
    public void sendCodeForLogin(String phone, final SendCodeListener listener) {
        SmsLoginDTO smsLoginDTO = SmsLoginDTO.create().setPhone(phone);
        smsLoginDTO.setBaseValue(getContext()).setTimestamp(getTimestamp()).setSign();

        HttpUtils.getIns().postJson(UrlKey.SMS_LOGIN_PATH.getUrl(), XUtils.toJson(smsLoginDTO), new HttpListener<Object>() {
            @Override
            public void onFinishRequest(HttpResult<Object> result) {
                // On failure answer() has already called onFail.
                if (answer("sendCode", result, listener)) {
                    listener.onSucceed();
                }
            }
        }, Object.class);
    }

    /**
     * 快速登录, with the uid and session saved by the last login.
     */
    public void quickLogin(final LoginListener listener) {
        // After logout the saved session is "", while the saved uid stays.
        AccountInfo accountInfo = SdkUtil.getInstance().getAccountInfo();
        QuickLoginDTO quickLoginDTO = QuickLoginDTO.create()
                .setUid(accountInfo.loadLastLoginUid())
                .setSession(accountInfo.loadLastSession());
        quickLoginDTO.setBaseValue(getContext()).setTimestamp(getTimestamp()).setSign();

        HttpUtils.getIns().postJson(UrlKey.QUICK_LOGIN_PATH.getUrl(), XUtils.toJson(quickLoginDTO), new HttpListener<LoginResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<LoginResultDTO> result) {
                if (!updateLoginResult(result, listener)) {
                    return;
                }
                // null makes afterLogin skip saving an account or phone, but it still stores the
                // refreshed uid and session.
                LoginService.this.loginAccountType = null;
                listener.loginSucceed(loginResult);
            }
        }, LoginResultDTO.class);
    }

    /**
     * 实名认证; on success the login result's identity becomes 1.
     */
    public void identity(String idNum, String name, final CnListener listener) {
        IdentityDTO identityDTO = IdentityDTO.create().setIdentity_num(idNum).setReal_name(name);
        // Uses the current login result; before any login, or after logout, this is the uid of an
        // empty LoginResult.
        identityDTO.setUid(loginResult.getUid());
        identityDTO.setBaseValue(getContext()).setTimestamp(getTimestamp()).setSign();

        HttpUtils.getIns().postJson(UrlKey.IDENTITY_PATH.getUrl(), XUtils.toJson(identityDTO), new HttpListener<Object>() {
            @Override
            public void onFinishRequest(HttpResult<Object> result) {
                if (answer("identity", result, listener)) {
                    // Only the current result changes; the next login replaces identity with the
                    // server's value.
                    loginResult.setIdentity(1);
                    listener.onSucceed();
                }
            }
        }, Object.class);
    }

    /**
     * 进入游戏: saves the account (or phone) and the last uid and session, shows the float ball,
     * closes the login screens and tells the caller. Does nothing when no login is pending, so a
     * second tap cannot report the login twice.
     */
    public void afterLogin() {
        if (!hasPendingLogin) {
            log("afterLogin: no pending login");
            return;
        }
        // Cleared before any saving or callback, so a re-entrant call cannot report the same login
        // twice.
        hasPendingLogin = false;

        // 保存账号
        AccountInfo accountInfo = SdkUtil.getInstance().getAccountInfo();
        if (loginAccountType == AccountType.ACCOUNT) {
            // Register also sets ACCOUNT, so a new account is saved with its password here.
            accountInfo.addAccount(account, password);
        } else if (loginAccountType == AccountType.PHONE) {
            accountInfo.addPhone(phone);
            // 手机号作为上次登录的账号, 下次可以自动登录
            accountInfo.setLastLoginAcc(phone);
            // Clears the last password so the phone is not paired with a previous account's
            // password.
            accountInfo.setLastLoginPwd("");
        }
        // Stored for every login kind, quick login included, so quickLogin next time sends the
        // newest session.
        accountInfo.setLastLoginUid(loginResult.getUid());
        accountInfo.setLastSession(loginResult.getSession());
        // Comes after all the setters above, so this one call covers them.
        SharePerencesUtil.getInstance().saveParams();

        // 悬浮球
        FloatService floatService = getFloatService();
        // Uses the answer of this login, kept by updateLoginResult.
        floatService.updateData(loginResultDTO);
        floatService.showFloat(getActivity());

        // 关闭登录界面
        getViewService().closeActivity();

        if (loginListener != null) {
            loginListener.loginSucceed(loginResult);
        }
    }

    /**
     * 退出登录: clears the login state and the saved session (so the next login does not log in
     * automatically), closes the float ball and tells the caller.
     */
    public void logout() {
        log("logout");
        // A fresh empty result rather than null keeps getLoginResult non-null.
        loginResult = new LoginResult();
        loginResultDTO = null;
        loginAccountType = null;
        hasPendingLogin = false;

        AccountInfo accountInfo = SdkUtil.getInstance().getAccountInfo();
        if (accountInfo != null) {
            // Only the session is cleared; the saved accounts, phones and last uid stay.
            accountInfo.setLastSession("");
            SharePerencesUtil.getInstance().saveParams();
        }

        getFloatService().closeFloat();

        if (loginListener != null) {
            loginListener.onLogout();
        }
    }

    /**
     * 联合登录: hands the login back to the caller.
     */
    public void callSdkLogin() {
        if (loginListener != null) {
            loginListener.callSdkLogin(SDKType.XD_CN);
        }
    }

    /**
     * Never null; empty values before a login and after logout.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public long getSendCodeMillisInFuture() {
        return sendCodeMillisInFuture;
    }

    public void setSendCodeMillisInFuture(long sendCodeMillisInFuture) {
        this.sendCodeMillisInFuture = sendCodeMillisInFuture;
    }

    public String getSendCodePhoneNumber() {
        return sendCodePhoneNumber;
    }

    public void setSendCodePhoneNumber(String sendCodePhoneNumber) {
        // null is stored as "" so the getter never returns null.
        this.sendCodePhoneNumber = sendCodePhoneNumber == null ? "" : sendCodePhoneNumber;
    }

    /**
     * Takes a login answer: on success keeps its data and builds the new login result and returns
     * true; otherwise tells the listener and returns false.
     */
    private boolean updateLoginResult(HttpResult<LoginResultDTO> result, LoginListener listener) {
        // Passes the server's code and message on unchanged.
        if (!result.isSuccessful()) {
            log("login 请求失败:" + result.getCode() + " " + result.getMsg());
            listener.loginFail(ErrorMsg.create(result.getCode(), result.getMsg()));
            return false;
        }
        LoginResultDTO data = result.getData();
        // A successful answer with no data still counts as a failed login, reported as LOGIN_FAIL.
        if (data == null) {
            log("login 请求成功, 但没有数据");
            listener.loginFail(ErrorMsg.fromCode(SDKResultCode.LOGIN_FAIL));
            return false;
        }
        log("login 请求成功:" + XUtils.toJson(data));

        // State changes only after both checks, so a failed answer leaves the previous login and
        // pending flag in place.
        loginResultDTO = data;
        // identity comes from the server, overriding a value set earlier by identity().
        LoginResult newResult = new LoginResult().setIdentity(data.getIdentity()).setSession(data.getSession());
        newResult.setUid(data.getUid());
        newResult.setToken(data.getToken());
        loginResult = newResult;
        // Lets afterLogin run exactly once for this login.
        hasPendingLogin = true;
        return true;
    }

    /**
     * Tells the listener of a failed answer; true when the answer was successful.
     */
    private boolean answer(String name, HttpResult<Object> result, XListener listener) {
        if (!result.isSuccessful()) {
            log(name + " 请求失败:" + result.getCode() + " " + result.getMsg());
            listener.onFail(ErrorMsg.create(result.getCode(), result.getMsg()));
            return false;
        }
        log(name + " 请求成功");
        return true;
    }

    private Context getContext() {
        // Prefers the current activity and falls back to the application context; see the NEW_TASK
        // flag in login().
        Activity activity = getActivity();
        if (activity != null) {
            return activity;
        }
        return XAndroidManager.getIns().getContext();
    }

    private String getTimestamp() {
        // Whole seconds as text, e.g. 1700000000123 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    private FloatService getFloatService() {
        return (FloatService) serviceContext.getService(CnSDKServiceType.FLOAT);
    }

    private ViewService getViewService() {
        return (ViewService) serviceContext.getService(CnSDKServiceType.VIEW);
    }
}
