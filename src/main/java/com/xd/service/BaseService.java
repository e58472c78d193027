/*
 * Base of every service a ServiceContext holds. The context calls init, which stores the context
 * and its init callback, then runs subInit. The subclass reports its outcome with initSucceed or
 * initFail. The context's callback ignores any report after the first, so only that one counts.
 * destroy runs subDestroy, then drops the context. The lifecycle hooks are empty, so subclasses
 * override only the ones they need.
 */
package com.xd.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xd.android.XAndroidManager;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;

/**
 * A service of a ServiceContext. subInit must end in initSucceed or initFail, at once or later.
 */
public abstract class BaseService {

    private final ServiceType serviceType;
    protected ServiceContext serviceContext;
    private ServiceContext.InitCallback initCallback;

    protected BaseService(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    void init(ServiceContext serviceContext, ServiceContext.InitCallback callback) {
        this.serviceContext = serviceContext;
        this.initCallback = callback;
        subInit();
    }

    void destroy() {
        subDestroy();
        serviceContext = null;
    }

    /**
     * Reads XAndroidManager's current activity on every call rather than keeping one.
     */
    protected Activity getActivity() {
        return XAndroidManager.getIns().getCurrActivity();
    }

    protected void log(String msg) {
        XLog.d(getClass().getSimpleName(), msg);
    }

    /**
     * Before init has run, initCallback is null and a report is dropped.
     */
    protected void initSucceed() {
        if (initCallback != null) initCallback.finished(this, null);
    }

    protected void initFail(ErrorMsg errorMsg) {
        if (initCallback != null) initCallback.finished(this, errorMsg);
    }

    protected abstract void subInit();

    protected abstract void subDestroy();

    public void onCreate(Bundle savedInstanceState) {}

    public void onStart() {}

    public void onRestart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onBackPressed() {}
}
