package com.xd.framework.module;

import android.content.Context;
import android.content.pm.PackageManager;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * Values every request carries: the device, the app, a timestamp and a signature over all fields.
 * Subclasses add their own fields; none of these JSON names may be used again by a subclass.
 */
public class BaseDTO {
    @JsonProperty("device_id")
    private String device_id;
    @JsonProperty("oaid")
    private String oaid;
    @JsonProperty("package_name")
    private String package_name;
    @JsonProperty("app_version")
    private String app_version;
    @JsonProperty("sdk_version")
    private String sdk_version;
    @JsonProperty("os")
    private String os;
    @JsonProperty("timestamp")
    private String timestamp;
    @JsonProperty("sign")
    private String sign;

    /**
     * Sets every common field except timestamp and sign. Call setTimestamp and then setSign after
     * this, because the sign covers these values.
     */
    public BaseDTO setBaseValue(Context context) {
        device_id = XdManager.get().getXdData().getDeviceId();
        oaid = XAndroidUtils.getOaid();
        package_name = context.getPackageName();
        try {
            app_version = context.getPackageManager().getPackageInfo(package_name, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            app_version = "";
        }
        sdk_version = XAndroidUtils.getMetaDataValue(context, "xdSdkVersion");
        os = "android";
        return this;
    }

    public BaseDTO setTimestamp(String timestamp) {
        this.timestamp = timestamp;
        return this;
    }

    /**
     * MD5 of every other non-null field as name=value, sorted by name and joined by "&".
     */
    @SuppressWarnings("unchecked")
    public BaseDTO setSign() {
        // The sign is cleared first so that an earlier sign is not part of the new one; null
        // fields are skipped.
        sign = null;
        // The TreeMap sorts entries by JSON name, so field order does not matter. Subclass fields
        // are included too.
        Map<String, Object> fields = new TreeMap<>(XUtils.getMapper().convertValue(this, Map.class));
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : fields.entrySet()) {
            if (e.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            // For example, {device_id=d1, os=android, uid=null} gives "device_id=d1&os=android".
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        sign = XUtils.md5(sb.toString());
        return this;
    }
}
