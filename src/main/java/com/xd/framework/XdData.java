package com.xd.framework;

import android.content.Context;

import com.xd.XUtils;
import com.xd.android.XAndroidUtils;

import java.util.Properties;
import java.util.UUID;

/**
 * The game's settings from xdConfig.properties, the device id, and the init data kept after the
 * channel SDK's activation.
 */
public class XdData {
    /**
     * Before load, or when xdConfig.properties is missing, the getters return these defaults.
     */
    private String appId = "";
    private String channelId = "";
    private String deviceId = "";
    private int sdkId = -1;
    private String loginUri = "";
    private String payUri = "";
    private String initData = "";

    XdData() {}

    /**
     * Reads the settings; the device id is the saved one, or a new one that is saved.
     */
    XdData load(Context context, Properties properties) {
        // properties is null when the asset is missing or cannot be read; the defaults then stay.
        if (properties != null) {
            appId = properties.getProperty("app_id", "");
            channelId = properties.getProperty("channel_id", "");
            // sdk_id must be an integer, and spaces around it are allowed. When the key is absent
            // the value is -1.
            sdkId = Integer.parseInt(properties.getProperty("sdk_id", "-1").trim());
            loginUri = properties.getProperty("login_uri", "");
            payUri = properties.getProperty("pay_uri", "");
        }
        // The saved id is used first, so every load after the first returns the same id for as
        // long as the prefs are kept.
        deviceId = XAndroidUtils.getSharedPreferencesDeviceId(context);
        if (XUtils.isEmpty(deviceId)) {
            deviceId = UUID.randomUUID().toString();
            XAndroidUtils.setSharedPreferencesDeviceId(context, deviceId);
        }
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getSdkId() {
        return sdkId;
    }

    public String getLoginUri() {
        return loginUri;
    }

    public String getPayUri() {
        return payUri;
    }

    public String getInitData() {
        return initData;
    }

    public void setInitData(String initData) {
        this.initData = initData;
    }
}
