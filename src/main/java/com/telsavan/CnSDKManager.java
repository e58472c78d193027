/*
 * Single entry point the game calls. init stores the activity, builds a CnSDKData, registers one
 * service per CnSDKServiceType in a new ServiceContext and starts them all, reporting the outcome
 * through the listener. Each later call, from login and pay to lifecycle forwarding, looks its
 * service up in that context by type and casts it, so init must have run first. destroy drops the
 * context, the data and the flag together.
 */
package com.telsavan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;
import com.xd.sdk.AccountType;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.EnvMode;
import com.xd.sdk.pay.SDKPayParams;
import com.xd.service.ServiceContext;
import com.xd.service.ServiceContextListener;
import com.telsavan.core.service.CnSDKServiceFactory;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.module.login.LoginListener;
import com.telsavan.module.login.LoginService;
import com.telsavan.module.pay.PayListener;
import com.telsavan.module.pay.PayService;

public class CnSDKManager {

    /**
     * Created by get() on its first call and then reused; destroy resets the fields but keeps this
     * instance.
     */
    private static CnSDKManager ins;

    private CnSDKManager() {}

    public static CnSDKManager get() {
        if (ins == null) {
            ins = new CnSDKManager();
        }

        return ins;
    }

    /**
     * Set true only in the success callback, so init returns early after a success but runs again
     * after a failure or after destroy.
     */
    private boolean inited = false;

    private CnSDKData cnSDKData;
    private ServiceContext serviceContext;


    public CnSDKData getCnSDKData() {
        return cnSDKData;
    }


    /**
     * 游戏初始化
     * @param activity 当前游戏运行的activity
     * @param appId 游戏id
     * @param envMode 登录等环境
     * @param listener 初始化结果回调，一定要在回调成功之后，才能登录
     */
    public void init(Activity activity, String appId, EnvMode envMode, InitListener listener) {
        // Logged before the inited check, so the version is logged on every call, even one that
        // then returns early.
        XLog.d("CnSDKManager", "sdk init version:" + XAndroidUtils.getMetaDataValue(activity, "xdSdkVersion"));

        if (inited) {
            return;
        }

        // These run before any service is built, so the stored activity and context are already
        // set when service construction and initialisation start.
        XAndroidManager.getIns().setCurrActivity(activity);
        XAndroidManager.getIns().setContext(activity.getApplicationContext());

        // 设置游戏数据
        cnSDKData = new CnSDKData()
                .setAppId(appId)
                .setMode(envMode)
                .updateByStrings(activity);

        // 初始化服务上下文
        this.serviceContext = new ServiceContext();
        // 添加所有sdk服务
        for (CnSDKServiceType serviceType : CnSDKServiceType.values()) {
            // Builds one service per CnSDKServiceType constant, so each private getter below finds
            // an entry for its type once init has run.
            this.serviceContext.addService(CnSDKServiceFactory.buildService(serviceType));
        }

        // 初始化所有服务
        this.serviceContext.initAllServices(new ServiceContextListener() {
            @Override
            public void onSucceed() {
                XLog.d("CnSDKManager", "init succeed!");
                CnSDKManager.this.inited = true;
                listener.onSucceed();
            }

            @Override
            public void onFail(ErrorMsg error) {
                XLog.d("CnSDKManager", "init failed:" + error.getMsg());
                CnSDKManager.this.inited = false;
                // Leaves inited false so the game can call init again, which replaces this context
                // with a fresh one.
                listener.onFail(error);
            }
        });
    }


    /**
     * Requires a prior init, since serviceContext is dereferenced directly; after this call, every
     * service call needs a new init.
     */
    public void destroy() {
        serviceContext.destroy();
        serviceContext = null;
        cnSDKData = null;
        inited = false;
    }




    /**
     * 登录，在初始化完成之后才能登录
     *
     * @param accountType 登录类型
     * @param listener 登录结果回调
     */
    public void login(AccountType accountType, LoginListener listener) {
        // Looks up the LOGIN service and delegates to it; before init, serviceContext is null and
        // this throws NullPointerException.
        getLoginService().login(accountType, listener);
    }


    /**
     * 退出登录
     */
    public void logout() {
        getLoginService().logout();
    }


    /**
     * 显示实名制弹框
     */
    public void showRealName() {
        getViewService().showRealNameView();
    }


    /**
     * 游戏支付
     *
     * @param payParams 支付参数
     * @param listener 支付结果监听
     */
    public void pay(SDKPayParams payParams, PayListener listener) {
        getPayService().pay(payParams, listener);
    }


    /**
     * 游戏数据上传
     *
     * @param analysisData 上传数据
     */
    public void uploadData(AnalysisData analysisData) {
        // Goes to the GAME service, the same one that receives the lifecycle and intent callbacks
        // below.
        getSDKService().uploadData(analysisData);
    }


    /************************** Activity 生命周期 ********************************/
    /**
     * activity刚创建的时候
     *
     * @param savedInstanceState 保存数据
     */
    public void onCreate(Bundle savedInstanceState) {
        getSDKService().onCreate(savedInstanceState);
    }

    public void onStart() {
        getSDKService().onStart();
    }

    public void onRestart() {
        getSDKService().onRestart();
    }

    public void onResume() {
        getSDKService().onResume();
    }

    public void onPause() {
        getSDKService().onPause();
    }

    public void onStop() {
        getSDKService().onStop();
    }

    /************************** Activity 生命周期 ********************************/


    public void onNewIntent(Intent intent) {
        getSDKService().onNewIntent(intent);
    }

    /**
     * Passed on unchanged; this class does not inspect the request code, so matching it is left to
     * the GAME service.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        getSDKService().onActivityResult(requestCode, resultCode, data);
    }


    public ServiceContext getServiceContext() {
        return serviceContext;
    }


    /**
     * Each getter fetches by type and casts; if the factory built an object of another class for
     * that type, the cast throws ClassCastException.
     */
    private CnSDKService getSDKService() {
        return (CnSDKService) serviceContext.getService(CnSDKServiceType.GAME);
    }

    private LoginService getLoginService() {
        return (LoginService) serviceContext.getService(CnSDKServiceType.LOGIN);
    }

    private ViewService getViewService() {
        return (ViewService) serviceContext.getService(CnSDKServiceType.VIEW);
    }

    private PayService getPayService() {
        return (PayService) serviceContext.getService(CnSDKServiceType.PAY);
    }

}
