/*
 * Bridges a WebView page to one channel SDK, picked at run time by id and built through a factory
 * class loaded by name. init sets up the framework, creates the channel SDK and starts its init.
 * Until that init succeeds, page calls answer NOT_INIT and activity lifecycle calls are dropped.
 * Page calls arrive through JsBridge, pass through XAndroidManager.execute, and run doLogin,
 * doLogout, doPay or doUploadData against the shared sdk field. Every outcome goes back to the
 * page as one JSON object through callPage, including login and logout events the channel SDK
 * raises later. One shared instance holds the activity, page, channel SDK and exit dialog across
 * activities.
 */
package com.xd.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.xd.XParam;
import com.xd.XUtils;
import com.xd.android.XAndroidManager;
import com.xd.framework.XdInitListener;
import com.xd.framework.XdManager;
import com.xd.framework.module.XdServiceType;
import com.xd.framework.module.exit.XdExitListener;
import com.xd.framework.module.login.XdLoginResult;
import com.xd.framework.module.login.XdLoginService;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;
import com.xd.sdk.login.ILoginSDK;
import com.xd.sdk.login.SDKExitListener;
import com.xd.sdk.login.SDKLoginListener;
import com.xd.sdk.login.SDKLoginResult;
import com.xd.sdk.pay.IPaySDK;
import com.xd.sdk.pay.SDKPayListener;
import com.xd.sdk.pay.SDKPayParams;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins an H5 page to the channel SDK named by xdConfig's sdk_id.
 * <p>
 * The page calls the object registered as "XdH5SDK" (login, logout, pay, uploadData,
 * showRealName); every result comes back through
 * {@code window.xdH5Callback({"event":..,"code":..,"msg":..,"data":{..}})}.
 */
public final class XdH5SDK {

    /**
     * Tag that log() attaches to every message of this class.
     */
    private static final String TAG = "XdH5SDK";
    /**
     * Name of the JS bridge object on the page's window.
     */
    public static final String JS_NAME = "XdH5SDK";
    /**
     * Page function that gets every result.
     */
    public static final String JS_CALLBACK = "xdH5Callback";

    /**
     * Single shared instance, created lazily by getIns; its fields outlive any one activity.
     */
    private static XdH5SDK ins;

    public static XdH5SDK getIns() {
        if (ins == null) {
            ins = new XdH5SDK();
        }
        return ins;
    }

    /**
     * Activity of the latest init; onDestroy clears it once that activity is destroyed.
     */
    private Activity activity;
    /**
     * Page that receives results through callPage; while null, results are only logged.
     */
    private WebView webView;
    /**
     * Channel SDK from the last successful createSDK; it is kept across activities so a later init
     * can reuse it.
     */
    private ISDK sdk;
    /**
     * Set once the channel SDK finished init; lifecycle calls and page calls wait for it.
     */
    private boolean sdkInited = false;
    /**
     * Exit confirmation last shown; it is kept so a second exitSDK replaces the dialog instead of
     * stacking another.
     */
    private AlertDialog exitDialog;

    private XdH5SDK() {
    }

    /**
     * Inits the framework and the channel SDK, and registers the JS bridge on the WebView. The
     * listener hears once. A later call (a new activity) reuses a channel SDK that already
     * finished init.
     */
    public void init(Activity activity, WebView webView, final XdInitListener listener) {
        // Stored before anything can fail, so exitSDK and callPage still have an activity and a
        // page when init fails.
        this.activity = activity;
        this.webView = webView;
        XAndroidManager.getIns().setCurrActivity(activity);
        XAndroidManager.getIns().setContext(activity.getApplicationContext());

        // The bridge is registered on every call, so a new page after an activity change can reach
        // the reused channel SDK.
        if (webView != null) {
            webView.addJavascriptInterface(new JsBridge(), JS_NAME);
        }

        // Reuse path: a channel SDK whose init already succeeded is neither created nor
        // initialised again, and the listener hears success at once.
        if (sdk != null && sdkInited) {
            log("sdk already inited: " + sdk.getType().getName());
            listener.onSucceed();
            return;
        }

        final ISDK newSdk;
        // Framework init and SDK creation share one catch. An exception from either is reported as
        // INIT_FAIL and leaves sdk as it was.
        try {
            XdManager.get().init(activity);
            newSdk = createSDK(XdManager.get().getXdData().getSdkId());
        } catch (Exception e) {
            log("init failed: " + e);
            listener.onFail(ErrorMsg.fromCode(SDKResultCode.INIT_FAIL));
            return;
        }
        // createSDK returns null for an unknown id or a failing factory; that is reported as
        // INIT_FAIL too.
        if (newSdk == null) {
            listener.onFail(ErrorMsg.fromCode(SDKResultCode.INIT_FAIL));
            return;
        }

        // sdk is set and sdkInited cleared before the channel init starts. Page and lifecycle
        // calls made while it runs are therefore rejected or dropped, not sent to an SDK that is
        // still initialising.
        sdk = newSdk;
        sdkInited = false;
        newSdk.init(activity, EnvMode.RELEASE, new XdInitListener() {
            @Override
            public void onSucceed() {
                log("channel sdk init succeed: " + newSdk.getType().getName());
                // Only the SDK still held in sdk is marked ready. If a later init replaced it
                // meanwhile, this late success does not flag the newer SDK as inited.
                if (sdk == newSdk) sdkInited = true;
                listener.onSucceed();
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
                // A null errorMsg is logged as empty text and passed on unchanged.
                log("channel sdk init failed: " + (errorMsg == null ? "" : errorMsg.getMsg()));
                listener.onFail(errorMsg);
            }
        });
    }

    /**
     * SDKType.forId, then its factory class; null when the id is unknown or the factory fails.
     */
    private ISDK createSDK(int sdkId) {
        // An id that SDKType.forId does not know gives null here, and init then reports INIT_FAIL.
        SDKType type = SDKType.forId(sdkId);
        if (type == null) {
            log("unknown sdk id: " + sdkId);
            return null;
        }
        try {
            // The factory class is loaded by name and built with its public no-arg constructor. A
            // missing class, a missing constructor or a class that is not an ISDKFactory all land
            // in the catch below.
            ISDKFactory factory = (ISDKFactory) Class.forName(type.getFactoryName())
                    .getDeclaredConstructor().newInstance();
            return factory.createSDK();
        } catch (Exception e) {
            log("sdk factory failed: " + type.getFactoryName() + " " + e);
            return null;
        }
    }

    /**
     * The loaded channel SDK's channel id, "" when there is none.
     */
    public String getSdkChannelId() {
        // Also "" while no channel SDK exists, and when the SDK itself returns null.
        if (sdk == null) return "";
        String channelId = sdk.getChannelId();
        return channelId == null ? "" : channelId;
    }

    /**
     * Asks the player to confirm; on confirm the channel SDK's exit leads to the listener.
     */
    public void exitSDK(final XdExitListener listener) {
        // Prefers the activity the framework currently tracks and falls back to the one from init,
        // since the dialog needs a live activity window.
        Activity curr = XAndroidManager.getIns().getCurrActivity();
        if (curr == null) curr = activity;
        // With no usable activity nothing is shown, and the listener never hears.
        if (curr == null || curr.isFinishing()) {
            log("exitSDK: no activity");
            return;
        }
        // A dialog still showing from an earlier call is dismissed first, so only one confirmation
        // is on screen.
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = new AlertDialog.Builder(curr)
                .setTitle("提示")
                .setMessage("确定退出游戏吗？")
                .setCancelable(true)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only the confirm button leads to exit. Cancelling, by the button or by
                        // back since the dialog is cancelable, ends with no listener call.
                        doExit(listener);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        exitDialog.show();
    }

    private void doExit(final XdExitListener listener) {
        // With no SDK, or one without login support, the game exits directly; otherwise the
        // channel SDK decides when onGameExit is called.
        if (sdk instanceof ILoginSDK) {
            ((ILoginSDK) sdk).exitSDK(new SDKExitListener() {
                @Override
                public void onGameExit() {
                    listener.onGameExit();
                }
            });
        } else {
            listener.onGameExit();
        }
    }

    /************************** page calls ********************************/

    /**
     * The object the page sees as window.XdH5SDK. Each call runs on the main thread.
     */
    public final class JsBridge {

        /**
         * Built only by init, one new bridge per call.
         */
        JsBridge() {
        }

        /**
         * @param accountType an AccountType name, e.g. "ACCOUNT" or "PHONE"
         */
        @JavascriptInterface
        public void login(final String accountType) {
            // JavaScript interface methods are called on a WebView background thread, so the work
            // is handed to XAndroidManager.execute before it touches the channel SDK or the page.
            XAndroidManager.getIns().execute(new Runnable() {
                @Override
                public void run() {
                    doLogin(accountType);
                }
            });
        }

        @JavascriptInterface
        public void logout() {
            XAndroidManager.getIns().execute(new Runnable() {
                @Override
                public void run() {
                    doLogout();
                }
            });
        }

        /**
         * @param json SDKPayParams as JSON
         */
        @JavascriptInterface
        public void pay(final String json) {
            XAndroidManager.getIns().execute(new Runnable() {
                @Override
                public void run() {
                    doPay(json);
                }
            });
        }

        /**
         * @param json AnalysisData as JSON
         */
        @JavascriptInterface
        public void uploadData(final String json) {
            XAndroidManager.getIns().execute(new Runnable() {
                @Override
                public void run() {
                    doUploadData(json);
                }
            });
        }

        @JavascriptInterface
        public void showRealName() {
            XAndroidManager.getIns().execute(new Runnable() {
                @Override
                public void run() {
                    // Before the channel SDK is ready this does nothing, and no event goes to the
                    // page.
                    if (isReady()) sdk.showRealName();
                }
            });
        }
    }

    /**
     * One listener is shared by every login call, so all login, logout, callSdkLogin and
     * callSdkLogout events reach the page through it.
     */
    private final SDKLoginListener loginListener = new SDKLoginListener() {
        @Override
        public void loginSucceed(SDKLoginResult result) {
            // A missing result or login result becomes an empty XdLoginResult. The login service
            // and the page still get a success event, carrying whatever uid, session and token an
            // empty result holds.
            XdLoginResult loginResult = result == null ? null : result.getLoginResult();
            if (loginResult == null) loginResult = new XdLoginResult();
            log("login succeed, uid:" + loginResult.getUid());
            XdLoginService loginService = getLoginService();
            // The login service keeps the result so doUploadData can add uid and session later.
            // Without the service, only the page learns of the login.
            if (loginService != null) loginService.setLoginResult(loginResult);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("uid", loginResult.getUid());
            data.put("session", loginResult.getSession());
            data.put("token", loginResult.getToken());
            callPage("login", SDKResultCode.SUCCESS.getCode(), SDKResultCode.SUCCESS.getMsg(), data);
        }

        @Override
        public void loginFail(ErrorMsg errorMsg) {
            log("login failed");
            callPage("login", errorMsg);
        }

        @Override
        public void onLogout() {
            log("logout");
            XdLoginService loginService = getLoginService();
            // On logout the stored result is replaced with an empty one, so later uploads carry an
            // empty result's uid and session.
            if (loginService != null) loginService.setLoginResult(new XdLoginResult());
            callPage("logout", SDKResultCode.SUCCESS.getCode(), SDKResultCode.SUCCESS.getMsg(), null);
        }

        @Override
        public void callSdkLogin(SDKType type) {
            log("callSdkLogin: " + type);
            // These requests carry code 0, an empty msg and the SDKType name under "type", or ""
            // when the type is null.
            callPage("callSdkLogin", SDKResultCode.SUCCESS.getCode(), "", typeData(type));
        }

        @Override
        public void callSdkLogout(SDKType type) {
            log("callSdkLogout: " + type);
            callPage("callSdkLogout", SDKResultCode.SUCCESS.getCode(), "", typeData(type));
        }
    };

    private void doLogin(String accountType) {
        // Rejected as NOT_INIT both before init finishes and when the channel SDK cannot log in;
        // the page gets the same event in both cases.
        if (!(isReady() && sdk instanceof ILoginSDK)) {
            callPage("login", ErrorMsg.fromCode(SDKResultCode.NOT_INIT));
            return;
        }
        // The account type is the first and only parameter, the position ILoginSDK says the XD_CN
        // channel reads.
        List<XParam> params = new ArrayList<>();
        params.add(new XParam("accountType", accountType));
        ((ILoginSDK) sdk).login(loginListener, params);
    }

    private void doLogout() {
        if (!(isReady() && sdk instanceof ILoginSDK)) {
            callPage("logout", ErrorMsg.fromCode(SDKResultCode.NOT_INIT));
            return;
        }
        ((ILoginSDK) sdk).logout();
    }

    private void doPay(String json) {
        // Empty text, or JSON that XUtils.fromJson turns into null, is a PARAM_ERROR sent with an
        // empty data object.
        final SDKPayParams params = XUtils.isEmpty(json) ? null : XUtils.fromJson(json, SDKPayParams.class);
        if (params == null) {
            callPage("pay", ErrorMsg.fromCode(SDKResultCode.PARAM_ERROR));
            return;
        }
        // Every later pay event for this order carries its orderId, so the page can match results
        // to orders even when one order is reported more than once.
        final Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderId", params.getOrderId());
        // Checked after parsing, so a well-formed order sent too early still gets NOT_INIT
        // together with its orderId.
        if (!(isReady() && sdk instanceof IPaySDK)) {
            ErrorMsg errorMsg = ErrorMsg.fromCode(SDKResultCode.NOT_INIT);
            callPage("pay", errorMsg.getCode(), errorMsg.getMsg(), data);
            return;
        }
        ((IPaySDK) sdk).pay(params, new SDKPayListener() {
            @Override
            public void onSucceed() {
                callPage("pay", SDKResultCode.SUCCESS.getCode(), SDKResultCode.SUCCESS.getMsg(), data);
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
                // A failure without an ErrorMsg is reported as PAY_FAIL.
                if (errorMsg == null) errorMsg = ErrorMsg.fromCode(SDKResultCode.PAY_FAIL);
                callPage("pay", errorMsg.getCode(), errorMsg.getMsg(), data);
            }
        });
    }

    /**
     * Adds the logged-in uid and session as extras before the channel SDK gets the data.
     */
    private void doUploadData(String json) {
        // Bad JSON and calls before init are only logged; uploadData never sends an event to the
        // page.
        AnalysisData data = XUtils.isEmpty(json) ? null : XUtils.fromJson(json, AnalysisData.class);
        if (data == null) {
            log("uploadData: bad json " + json);
            return;
        }
        if (!isReady()) {
            log("uploadData before init, dropped");
            return;
        }
        XdLoginService loginService = getLoginService();
        // Without a login service the extras come from an empty result. With one, they come from
        // the result it holds, which the login listener sets on login and logout.
        XdLoginResult loginResult = loginService == null ? new XdLoginResult() : loginService.getLoginResult();
        data.putXdExtra(XdExtraType.UID.getName(), loginResult.getUid());
        data.putXdExtra(XdExtraType.SESSION.getName(), loginResult.getSession());
        sdk.uploadData(data);
    }

    /**
     * Shared gate for page calls, logging each rejection. sdkInited is only true while sdk is
     * non-null, because both are reset together in init.
     */
    private boolean isReady() {
        if (sdk == null || !sdkInited) {
            log("channel sdk not inited");
            return false;
        }
        return true;
    }

    private XdLoginService getLoginService() {
        try {
            // Any exception here gives null, including a ClassCastException when the LOGIN entry
            // is not an XdLoginService.
            return (XdLoginService) XdManager.get().getServiceContext().getService(XdServiceType.LOGIN);
        } catch (Exception e) {
            log("no login service: " + e);
            return null;
        }
    }

    private static Map<String, Object> typeData(SDKType type) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("type", type == null ? "" : type.getName());
        return data;
    }

    /**
     * Sends the error's code and msg with an empty data object.
     */
    private void callPage(String event, ErrorMsg errorMsg) {
        callPage(event, errorMsg.getCode(), errorMsg.getMsg(), null);
    }

    /**
     * window.xdH5Callback({"event":..,"code":..,"msg":..,"data":{..}}) on the main thread.
     */
    private void callPage(String event, int code, String msg, Map<String, Object> data) {
        // A LinkedHashMap keeps the keys in event, code, msg, data order. A null msg becomes ""
        // and null data becomes {}, so the page always sees all four keys.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("event", event);
        result.put("code", code);
        result.put("msg", msg == null ? "" : msg);
        result.put("data", data == null ? new LinkedHashMap<String, Object>() : data);
        // The window check turns the call into a no-op on a page that has not defined
        // xdH5Callback, instead of a script error.
        final String js = "window." + JS_CALLBACK + " && window." + JS_CALLBACK + "(" + XUtils.toJson(result) + ")";
        log("to page: " + js);
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs, not when it is queued, because onDestroy may drop
                // the page in between; results sent then are lost.
                if (webView != null) {
                    webView.evaluateJavascript(js, null);
                }
            }
        });
    }

    private void log(String msg) {
        XLog.d(TAG, msg);
    }

    /************************** Activity 生命周期 ********************************/
    /*
     * Forwarded to the channel SDK once its init finished; earlier calls are skipped.
     */

    public void onCreate(Bundle savedInstanceState) {
        // Because sdkInited implies a non-null sdk, this guard also keeps sdk from being
        // dereferenced before creation or after a failed init.
        if (sdkInited) sdk.onCreate(savedInstanceState);
    }

    public void onStart() {
        if (sdkInited) sdk.onStart();
    }

    public void onRestart() {
        if (sdkInited) sdk.onRestart();
    }

    public void onResume() {
        if (sdkInited) sdk.onResume();
    }

    public void onPause() {
        if (sdkInited) sdk.onPause();
    }

    public void onStop() {
        if (sdkInited) sdk.onStop();
    }

    public void onNewIntent(Intent intent) {
        if (sdkInited) sdk.onNewIntent(intent);
    }

    /**
     * Forwards onDestroy; the channel SDK itself is kept so a new activity can reuse it. Drops the
     * page and the dialog when they belong to the destroyed activity.
     */
    public void onDestroy() {
        // The channel SDK gets onDestroy but is neither destroyed nor cleared, and sdkInited stays
        // true, so the next init takes the reuse path.
        if (sdkInited) sdk.onDestroy();
        // Only a destroyed activity releases the page, dialog and activity. An onDestroy arriving
        // after init has already moved to a new, live activity keeps them.
        if (activity != null && activity.isDestroyed()) {
            if (exitDialog != null && exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
            exitDialog = null;
            webView = null;
            activity = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sdkInited) sdk.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (sdkInited) sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (sdkInited) sdk.onConfigurationChanged(newConfig);
    }

    public void onSaveInstanceState(Bundle outState) {
        if (sdkInited) sdk.onSaveInstanceState(outState);
    }
}
