/*
 * Holds the SDK's startup settings: game id, environment name, backend address, log level,
 * real-name check flag and init data. Setters return the same object so calls can be chained, and
 * updateByStrings runs last to override the log level and backend address with any non-empty
 * values from the app's string resources.
 */
package com.telsavan;

import android.app.Activity;

import com.xd.android.XAndroidUtils;
import com.xd.log.LogLevel;
import com.xd.sdk.EnvMode;

public final class CnSDKData {

    private String appId = "";   // 游戏ID
    /**
     * Stored as the environment's name string rather than the enum, and starts as the release
     * environment's name until setMode runs.
     */
    private String mode = EnvMode.RELEASE.getName();  // 服务器环境
    private String baseUri = "";  // 后台地址
    /**
     * Starts at DEBUG, but setMode replaces it with the environment's own level, and
     * updateByStrings may replace it again.
     */
    private LogLevel logLevel = LogLevel.DEBUG; // 日志等级
    private boolean needVerifyRealName = false;  // 是否需要检测实名
    private String initData = "";  // 初始化数据

    /**
     * Package-private, so instances can only be created from within com.telsavan, as
     * CnSDKManager.init does.
     */
    CnSDKData() {}

    public String getAppId() {
        return appId;
    }

    public CnSDKData setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public String getMode() {
        return mode;
    }

    public CnSDKData setMode(EnvMode mode) {
        this.mode = mode.getName();

        // 默认设置日志等级，配置之后替换
        setLogLevel(mode.getLogLevel());
        return this;
    }

    public String getBaseUri() {
        return baseUri;
    }

    public CnSDKData setBaseUri(String baseUri) {
        this.baseUri = baseUri;
        return this;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public CnSDKData setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public boolean isNeedVerifyRealName() {
        return needVerifyRealName;
    }

    public CnSDKData setNeedVerifyRealName(boolean needVerifyRealName) {
        this.needVerifyRealName = needVerifyRealName;
        return this;
    }

    public String getInitData() {
        return initData;
    }

    /**
     * Unlike the other setters this returns nothing, so it cannot sit in a chain.
     */
    public void setInitData(String initData) {
        this.initData = initData;
    }


    /**
     * 从strings中更新数值
     *
     * @param activity activity
     */
    CnSDKData updateByStrings(Activity activity) {
        // log 等级
        String logLevelStr = XAndroidUtils.getStringsValue(activity, "xdcn_log_level");
        // An empty value keeps the current level; a non-empty one must match a LogLevel constant
        // name exactly, or valueOf throws IllegalArgumentException.
        if (!logLevelStr.isEmpty()) {
            this.setLogLevel(LogLevel.valueOf(logLevelStr));
        }

        // 后台地址
        String baseUri = XAndroidUtils.getStringsValue(activity, "xdcn_base_uri");
        if (!baseUri.isEmpty()) {
            this.baseUri = baseUri;
        }

        return this;
    }



}
