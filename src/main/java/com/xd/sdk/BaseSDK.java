/*
 * Gives channel SDKs shared init bookkeeping. init stores the activity, mode and listener, clears
 * the reported flag and calls subInit. initSucceed or initFail then passes the first outcome of
 * that init to the listener. getActivity and getChannelId fall back to XAndroidManager's current
 * activity or context, so they still answer when the activity given to init is not the one in
 * front.
 */
package com.xd.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;

/**
 * Base of every channel SDK: keeps the type, the activity and the mode, and reports init once.
 * Subclasses do their work in subInit and call initSucceed or initFail; the lifecycle hooks do
 * nothing unless overridden.
 */
public abstract class BaseSDK implements ISDK {

    protected final SDKType type;
    private Activity activity;
    private EnvMode envMode = EnvMode.RELEASE;
    private XdInitListener initListener;
    /**
     * Set by the first initSucceed or initFail after init; any later report of the same init is
     * ignored, so a channel calling back twice reaches the listener once.
     */
    private boolean initReported;

    public BaseSDK(SDKType type) {
        this.type = type;
    }

    @Override
    public SDKType getType() {
        return type;
    }

    /**
     * The current activity, else the one given to init.
     */
    public Activity getActivity() {
        Activity curr = XAndroidManager.getIns().getCurrActivity();
        return curr != null ? curr : activity;
    }

    public EnvMode getEnvMode() {
        return envMode;
    }

    protected void log(String msg) {
        XLog.d(getClass().getSimpleName(), msg);
    }

    @Override
    public void init(Activity activity, EnvMode envMode, XdInitListener listener) {
        this.activity = activity;
        // A null mode keeps the previous one, RELEASE on the first init.
        if (envMode != null) this.envMode = envMode;
        this.initListener = listener;
        // Cleared before subInit, because subInit may report synchronously, and so that a repeated
        // init can report again.
        this.initReported = false;
        log("init " + type.getName());
        try {
            subInit();
        } catch (RuntimeException e) {
            log("init exception: " + e);
            // If subInit had already reported before throwing, the flag drops this failure and the
            // listener keeps the first outcome.
            initFail(ErrorMsg.fromCode(SDKResultCode.INIT_FAIL));
        }
    }

    protected void initSucceed() {
        if (initReported) return;
        initReported = true;
        log("init succeed");
        // The flag is set even without a listener, so a listener cannot be told of this init
        // later.
        if (initListener != null) initListener.onSucceed();
    }

    protected void initFail(ErrorMsg errorMsg) {
        if (initReported) return;
        initReported = true;
        log("init failed: " + (errorMsg == null ? "" : errorMsg.getMsg()));
        if (initListener != null) {
            // A null error is logged as an empty message, but the listener still gets a non-null
            // INIT_FAIL.
            initListener.onFail(errorMsg != null ? errorMsg : ErrorMsg.fromCode(SDKResultCode.INIT_FAIL));
        }
    }

    protected abstract void subInit();

    protected abstract void subDestroy();

    @Override
    public void destroy() {
        // Only the subclass hook runs; the stored activity, mode and listener stay until the next
        // init.
        subDestroy();
    }

    /**
     * The meta-data "&lt;type name without '_'&gt;ChannelId" (XD_CN: "xdcnChannelId"), "" when absent.
     */
    @Override
    public String getChannelId() {
        Context context = getActivity();
        // Meta-data belongs to the application, so the application context answers the same as an
        // activity when none is current.
        if (context == null) context = XAndroidManager.getIns().getContext();
        if (context == null) return "";
        // replace removes every underscore, not just the first.
        return XAndroidUtils.getMetaDataValue(context, type.getName().replace("_", "") + "ChannelId");
    }

    @Override
    public void uploadData(AnalysisData data) {
    }

    @Override
    public void showRealName() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }
}
