package com.xd;

import com.xd.framework.XdData;
import com.xd.framework.XdManager;

/**
 * Framework pages served from the pay host; built like com.telsavan.common.UrlKey, with a query
 * already started so callers can append "&name=value".
 */
public enum XUrlKey {
    /**
     * The $appid, $channelid and $deviceid placeholders are filled in getUrl on every call.
     */
    PROTOCOL_URL("/float/1.0/protocol.html?appid=$appid&channelid=$channelid&deviceid=$deviceid"),
    PRIVATE_URL("/float/1.0/private.html?appid=$appid&channelid=$channelid&deviceid=$deviceid");

    private final String urlPath;

    XUrlKey(String urlPath) {
        this.urlPath = urlPath;
    }

    public String getUrl() {
        XdData xdData = XdManager.get().getXdData();
        // String.replace swaps every occurrence; a null app, channel or device id throws
        // NullPointerException here.
        String path = urlPath.replace("$appid", xdData.getAppId())
                .replace("$channelid", xdData.getChannelId())
                .replace("$deviceid", xdData.getDeviceId());
        // {0} is the pay URI and {1} the path with its leading '/'; nothing goes between them.
        return XUtils.format("{0}{1}", xdData.getPayUri(), path);
    }
}
