package com.xd.framework;

import android.content.Context;

import com.xd.android.XAndroidManager;
import com.xd.framework.module.XdServiceType;
import com.xd.framework.module.login.XdLoginService;
import com.xd.log.XLog;
import com.xd.properties.PropertiesUtils;
import com.xd.result.ErrorMsg;
import com.xd.service.ServiceContext;
import com.xd.service.ServiceContextListener;

/**
 * The framework's one instance: the game's XdData and the framework's own services.
 */
public final class XdManager {

    private static final XdManager ins = new XdManager();

    private XdData xdData;
    private ServiceContext serviceContext;

    private XdManager() {}

    public static XdManager get() {
        return ins;
    }

    /**
     * Reads xdConfig.properties and starts the framework services; a second call reloads them.
     */
    public void init(Context context) {
        // Settings are read through the application context. The device id survives a reload
        // because it is kept in SharedPreferences.
        Context appContext = context.getApplicationContext();
        xdData = new XdData().load(appContext, PropertiesUtils.loadProperties(appContext, "xdConfig.properties"));
        // A second init replaces this context, so the earlier XdLoginService and its login result
        // can no longer be reached from here.
        serviceContext = new ServiceContext();
        serviceContext.addService(new XdLoginService(XdServiceType.LOGIN));
        serviceContext.initAllServices(new ServiceContextListener() {
            @Override
            public void onSucceed() {
                // The outcome is only logged; whoever called init is not told.
                XLog.d("XdManager", "framework services ready");
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
                XLog.e("XdManager", "framework services failed: " + errorMsg.getMsg());
            }
        });
    }

    /**
     * Before init, the settings are read with the application context that XAndroidManager holds.
     */
    public XdData getXdData() {
        // Lazy init uses XAndroidManager's context, so an activity or a context must be set there
        // before this is called.
        if (xdData == null) {
            init(XAndroidManager.getIns().getContext());
        }
        return xdData;
    }

    public ServiceContext getServiceContext() {
        if (serviceContext == null) {
            init(XAndroidManager.getIns().getContext());
        }
        return serviceContext;
    }
}
