/*
 * Registers the device with the server when the service initialises, then reports role
 * registration, role login and online time. On a successful activation it stores the returned init
 * data in CnSDKManager's data, passes the forget-password and protocol URLs to the float service,
 * and calls initSucceed. Game analytics passed to uploadData update the shared GameData and,
 * depending on the scene key, post a role-register, role-login or role-session report. A role
 * login starts a repeating loop that counts ticks while the activity is resumed and sends a
 * session report at most once per FREQUENCY_TIME seconds. The loop and the HTTP callbacks share
 * the uid, session, counter and flag fields.
 */
package com.telsavan;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.sagegame.util.SdkUtil;
import com.xd.XUtils;
import com.xd.android.IDialogBtnInfo;
import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.framework.common.BaseRoleDTO;
import com.xd.http.HttpListener;
import com.xd.http.HttpResult;
import com.xd.http.HttpUtils;
import com.xd.loop.LoopUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.AnalysisScene;
import com.xd.sdk.GameData;
import com.xd.sdk.SDKType;
import com.xd.sdk.XdExtraType;
import com.xd.service.BaseService;
import com.telsavan.common.UrlKey;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.module.activate.dto.ActivateDTO;
import com.telsavan.module.activate.dto.ActivateResultDTO;
import com.telsavan.module.analysis.dto.BaseRoleResultDTO;
import com.telsavan.module.analysis.dto.RoleLoginDTO;
import com.telsavan.module.analysis.dto.RoleRegistDTO;
import com.telsavan.module.analysis.dto.RoleSessionDTO;
import com.telsavan.module.analysis.dto.RoleSessionResultDTO;
import com.telsavan.module.floatView.FloatService;
import com.telsavan.module.login.LoginResult;
import com.telsavan.module.login.LoginService;

public class CnSDKService extends BaseService {

    /**
     * Taken from the UID extra of the latest analytics data; it stays empty until then and is sent
     * in every role and session report.
     */
    private String uid;
    private String session;
    private GameData gameData;
    private RoleSessionDTO roleSessionDTO;
    /**
     * Minimum number of real seconds between two session reports sent by the loop.
     */
    private int FREQUENCY_TIME = 60;
    /**
     * Starts at 0, so the loop's first tick always reports, because the current epoch second minus
     * 0 is far above 60.
     */
    private long lastRoleSessionTimeStamp;
    /**
     * The loop does nothing while this is false; it is cleared when the server returns identity 0.
     */
    private boolean needRoleSession = false;
    /**
     * Ticks are added to onLineCount only while this is true, so time spent paused is not counted.
     */
    private boolean isOnline = false;
    /**
     * Stops repeated role logins from registering a second loop; subDestroy resets it so a later
     * login can start a new one.
     */
    private boolean hasStartLoopRoleSession = false;
    /**
     * The online-time loop that role login starts, removed again in subDestroy.
     */
    private Runnable roleSessionLoop;
    /**
     * Number of online ticks since the last successful session report; it is sent as online_time
     * and reset to 0 only when a report succeeds.
     */
    private int onLineCount;

    public CnSDKService(CnSDKServiceType serviceType) {
        super(serviceType);
    }

    @Override
    protected void subInit() {

        Activity activity = XAndroidManager.getIns().getCurrActivity();

        gameData = new GameData();
        roleSessionDTO = RoleSessionDTO.create();

        // Cleared here so session reports before any analytics carry empty strings rather than
        // null.
        uid = "";
        session = "";

        activateDevice(new XdInitListener() {

            @Override
            public void onSucceed() {
               initSucceed();
            }

            @Override
            public void onFail(ErrorMsg msg) {

            }
        });

        // Runs as soon as activateDevice returns, whether or not the activation response has
        // arrived or succeeded.
        SdkUtil.getInstance().init(activity);
    }

    @Override
    protected void subDestroy() {
        // Removing the runnable and clearing the guard must happen together, otherwise the next
        // role login would skip startLoopRoleSession.
        LoopUtils.removeLoop(roleSessionLoop);
        hasStartLoopRoleSession = false;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {
        isOnline = true;
    }

    @Override
    public void onPause() {
        isOnline = false;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed() {

    }

    // 首先请求激活
    private void activateDevice(final XdInitListener listener) {

        // The server timestamp is in whole seconds, for example 1700000000123 ms gives
        // "1700000000".
        String timestamp = String.valueOf(System.currentTimeMillis()/1000);

        final Activity activity = getActivity();

        String url = UrlKey.ACTIVATE_PATH.getUrl();
        ActivateDTO activateDTO = ActivateDTO.create();
        activateDTO.setBaseValue(activity).setTimestamp(timestamp).setSign();

        HttpUtils.getIns().postJson(url, XUtils.toJson(activateDTO), new HttpListener<ActivateResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<ActivateResultDTO> result) {

                if(!result.isSuccessful()) {
                    log("请求失败");
                } else {
                    log("请求成功:");

                    String sharedPreferencesDeviceId = XAndroidUtils.getSharedPreferencesDeviceId(activity);
                    if(XUtils.isNotEmpty(sharedPreferencesDeviceId)) {
                        log("更新sharedPreferencesDeviceId:" + sharedPreferencesDeviceId);
                        XAndroidUtils.setSharedPreferencesDeviceId(activity, sharedPreferencesDeviceId);
                    }

                    ActivateResultDTO activateResultDTO = result.getData();

                    log("activateResultDTO:" + XUtils.toJson(activateResultDTO));

                    CnSDKManager.get().getCnSDKData().setInitData(XUtils.toJson(activateResultDTO));

                    // 更新forgetPassword, protocol
                    if(activateResultDTO != null) {
                        String language_version = activateResultDTO.getLanguage_version();
                        String wv_forget = activateResultDTO.getWv_forget();
                        String wv_protocol = activateResultDTO.getWv_protocol();
                        // Read only for the log line below and not acted on.
                        boolean isCallback = activateResultDTO.getAd_callback() == 1;
                        log("language:" + language_version);

                        log("foregePasswordUrl:" + wv_forget);
                        log("protocolUrl:" + wv_protocol);
                        log("ad_callback:" + isCallback);

                        getFloatService().setForgetPasswordUrl(wv_forget);
                        getFloatService().setProtocolUrl(wv_protocol);
                    }

                    // The listener is called only for a successful response; a failed request is
                    // only logged.
                    listener.onSucceed();
                }
            }
        }, ActivateResultDTO.class);

    }

    private FloatService getFloatService() {
        return (FloatService) serviceContext.getService(CnSDKServiceType.FLOAT);
    }

    private LoginService getLoginService() {
        return (LoginService) serviceContext.getService(CnSDKServiceType.LOGIN);
    }

    private ViewService getViewService() {
        return (ViewService) serviceContext.getService(CnSDKServiceType.VIEW);
    }

    public void uploadData(AnalysisData analysisData) {
        gameData.updateGameData(analysisData);
        // roleAnalysis applies the same data to gameData again before building its request.
        roleAnalysis(analysisData);
    }

    private void roleAnalysis(AnalysisData analysisData) {
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        final Activity activity = getActivity();

        gameData.updateGameData(analysisData);

        uid = String.valueOf(analysisData.getXdExtra(XdExtraType.UID.getName()));
        // A missing or literal "null" uid is treated as an empty uid.
        if (uid.equals("null")) uid = "";

        session = String.valueOf(analysisData.getXdExtra(XdExtraType.SESSION.getName()));

        BaseRoleDTO baseRoleDTO = null;
        String url = UrlKey.ROLE_LOGIN.getUrl();

        // Any other scene key leaves baseRoleDTO null, so the method returns below without sending
        // anything.
        if (AnalysisScene.ROLE_REGIST.getKey().equals(analysisData.getKey())) {
            url = UrlKey.ROLE_REGIST.getUrl();

            baseRoleDTO = RoleRegistDTO.create();
            baseRoleDTO.setUid(uid);
            baseRoleDTO.update(analysisData).setBaseValue(activity).setTimestamp(timestamp).setSign();

        } else if (AnalysisScene.ROLE_LOGIN.getKey().equals(analysisData.getKey())) {
            url = UrlKey.ROLE_LOGIN.getUrl();

            baseRoleDTO = RoleLoginDTO.create();
            baseRoleDTO.setUid(uid);
            baseRoleDTO.update(analysisData).setBaseValue(activity).setTimestamp(timestamp).setSign();

            // 开启角色在线时长的循环上报
            startLoopRoleSession();

        } else if (AnalysisScene.ROLE_SESSION.getKey().equals(analysisData.getKey())) {
            // A session scene sends a report at once, ignoring FREQUENCY_TIME and leaving
            // lastRoleSessionTimeStamp unchanged, so the loop's next report is not delayed.
            long curSec = System.currentTimeMillis()/1000;
            doRoleSession(curSec);
            return;
        }

        if(baseRoleDTO == null) return;

        // The response is only logged; the uid and session have already been stored in the fields
        // above.
        HttpUtils.getIns().postJson(url, XUtils.toJson(baseRoleDTO), new HttpListener<BaseRoleResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<BaseRoleResultDTO> result) {

                if(!result.isSuccessful()) {
                    log("请求失败");
                } else {
                    log("请求成功:");
                    BaseRoleResultDTO baseRoleResultDTO = result.getData();

                    if(baseRoleResultDTO != null) {
                        log("adcallback:" + baseRoleResultDTO.getAd_callback());
                    }
                }
            }
        }, BaseRoleResultDTO.class);
    }

    private void startLoopRoleSession() {

        if(hasStartLoopRoleSession) return;

        hasStartLoopRoleSession = true;

        // 打开请求标志
        needRoleSession = true;
        isOnline = true;
        onLineCount = 0;
        // Each tick checks real elapsed seconds rather than counting ticks, so reports are at
        // least FREQUENCY_TIME seconds apart whatever the tick rate.
        roleSessionLoop = new Runnable() {
            @Override
            public void run() {
                if(needRoleSession){

                    if(isOnline) {
                        onLineCount++;
                    }

                    long curSecond = System.currentTimeMillis() / 1000;
                    // Example: if the last report was at second 1000, a tick at 1059 gives 59 and
                    // sends nothing, while a tick at 1060 gives 60 and sends.
                    if(curSecond - lastRoleSessionTimeStamp >= FREQUENCY_TIME) {
                        lastRoleSessionTimeStamp = curSecond;
                        log("setOnline_time");
                        doRoleSession(curSecond);
                    }
                }
            }
        };
        LoopUtils.addLoop(roleSessionLoop, 1000, true);
    }

    private void doRoleSession(long curSec) {

        final ViewService viewService = getViewService();
        final LoginResult loginResult = getLoginService().getLoginResult();

        // One DTO is reused and refilled on every call with the current count, session, uid and
        // game data, and with curSec as its timestamp.
        roleSessionDTO.setOnline_time(onLineCount).setSession(session).setUid(uid).
                update(gameData).setBaseValue(getActivity()).setTimestamp(String.valueOf(curSec)).setSign();
        String url = UrlKey.ROLE_SESSION.getUrl();

        HttpUtils.getIns().postJson(url, XUtils.toJson(roleSessionDTO), new HttpListener<RoleSessionResultDTO>() {
            @Override
            public void onFinishRequest(HttpResult<RoleSessionResultDTO> result) {

                if(!result.isSuccessful()) {
                    log("请求失败");
                    ErrorMsg errorMsg = ErrorMsg.create(result.getCode(), result.getMsg());
                    checkSessionTips(errorMsg);
                } else {

                    log("请求成功:");

                    // If the request fails, the count keeps growing, so the next report also
                    // includes the time that was not reported.
                    onLineCount = 0;
                    RoleSessionResultDTO roleSessionResultDTO = result.getData();

                    if(roleSessionResultDTO != null) {

                        // 身份验证
                        int identity = roleSessionResultDTO.getIdentity();
                        // This local hides the field of the same name, so the server's session
                        // goes only to loginResult and the field stays unchanged.
                        String session = roleSessionResultDTO.getSession();

                        log("identity:" + roleSessionResultDTO.getIdentity());
                        log("session:" + roleSessionResultDTO.getSession());

                        loginResult.setIdentity(identity).setSession(session);

                        boolean needRealName = identity == 0;
                        // 0时停止上报并弹出实名认证
                        if(needRealName) {
                            // Only needRoleSession is cleared, so the loop keeps running but idle;
                            // hasStartLoopRoleSession stays true until subDestroy.
                            needRoleSession = false;
                            viewService.showRealNameView();
                        }
                    }
                }
            }
        }, RoleSessionResultDTO.class);
    }

    private void checkSessionTips(ErrorMsg errorMsg) {

        int code = errorMsg.getCode();

        // 获取上次的登录方式
        SDKType lastLoginType = XAndroidUtils.getLastLoginType(getActivity());

        // TapTap登录时跳过215
        if(code == 215 && lastLoginType.equals(SDKType.TAPTAP)) {
            log("================");
            log("================");
            log("code == 215 && curLoginSdkType TAPTAP skip checkSessionTips!!");
            log("================");
            log("================");
            return;
        }

        String tips = errorMsg.getMsg();
        String title = "提示";
        if(code == 215 || code == 216) {
            title = "健康游戏提示";
        }

        // 弹出提示框
        if(code == 215 || code == 216 || code == 206) {
            XAndroidUtils.showDialog(getActivity(), tips, false, new IDialogBtnInfo() {
                @Override
                public String getDesc() {
                    return "确定";
                }

                @Override
                public void onClick() {

                    // 重新登录
                    if(code == 215 || code == 206) {

                        getLoginService().logout();
                    }
                }
            }, title);
        }
    }

    public String getUid() {
        return uid;
    }

    public String getChannelId() {
        return getChannelIdByMeta();
    }

    public GameData getGameData() {
        return gameData;
    }

    /**
     * Reads the integer meta-data entry "xdcnChannelId" from the manifest. A missing key gives
     * Bundle.getInt's default 0, so "0" is returned. The result is "" only if the package lookup
     * fails.
     */
    private String getChannelIdByMeta() {
        String channelId = "";
        Activity activity = XAndroidManager.getIns().getCurrActivity();
        try {
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(),PackageManager.GET_META_DATA);
            channelId = applicationInfo.metaData.getInt("xdcnChannelId") + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelId;
    }

}
