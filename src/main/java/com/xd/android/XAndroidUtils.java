package com.xd.android;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.xd.properties.PropertiesUtils;
import com.xd.sdk.SDKType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Android helpers: resources and meta-data by name, tips and dialogs, and the values the SDK keeps
 * in SharedPreferences.
 */
public final class XAndroidUtils {

    private static final String PREFS = "xd_prefs";
    private static final String CHANNEL_ENTRY = "META-INF/channel_";
    /**
     * After a denied permission request, no new request is made for 48 hours.
     */
    private static final long DENY_SECONDS = 48 * 60 * 60;

    private static String oaid = "";

    private XAndroidUtils() {}

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * A string resource of the app by name; "" when there is none.
     */
    public static String getStringsValue(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which is why 0 gives "".
        return id == 0 ? "" : context.getString(id);
    }

    /**
     * An application meta-data value as text; "" when absent.
     */
    public static String getMetaDataValue(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // Any value type becomes text. For example, an integer meta-data value 5 gives "5".
            Object value = metaData == null ? null : metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static Properties loadProperties(Context context, String fileName) {
        return PropertiesUtils.loadProperties(context, fileName);
    }

    public static void showTips(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Context context, String msg, boolean cancelable, final IDialogBtnInfo btnInfo, String title) {
        // btnInfo must not be null, because getDesc is read while the dialog is built.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(btnInfo.getDesc(), (dialog, which) -> btnInfo.onClick())
                .show();
    }

    public static String getSharedPreferencesDeviceId(Context context) {
        return prefs(context).getString("device_id", "");
    }

    public static void setSharedPreferencesDeviceId(Context context, String deviceId) {
        // apply writes to disk in the background, but the new value can be read from the prefs at
        // once.
        prefs(context).edit().putString("device_id", deviceId).apply();
    }

    public static void setOaid(String value) {
        // null is stored as "", so getOaid never returns null and gives "" until a value is set.
        oaid = value == null ? "" : value;
    }

    public static String getOaid() {
        return oaid;
    }

    public static void setLastLoginType(Context context, SDKType type) {
        prefs(context).edit().putString("last_login_type", type.name()).apply();
    }

    public static SDKType getLastLoginType(Context context) {
        return SDKType.valueOf(prefs(context).getString("last_login_type", SDKType.DEFAULT.name()));
    }

    /**
     * @param seconds the time of the denial, in seconds
     */
    public static void setDenyTime(Context context, long seconds) {
        // The value must be in seconds, because canRequestPermissions divides the clock by 1000.
        prefs(context).edit().putLong("deny_time", seconds).apply();
    }

    public static boolean canRequestPermissions(Context context) {
        long denied = prefs(context).getLong("deny_time", 0);
        // With no saved denial the stored value is 0, so this is true. For example, after a denial
        // at 1000000, requests are allowed again from 1172800.
        return System.currentTimeMillis() / 1000 - denied >= DENY_SECONDS;
    }

    /**
     * Whether the user agreed to the agreement and privacy policy at the privacy step.
     */
    public static boolean getPermission(Context context) {
        return prefs(context).getBoolean("privacy_agreed", false);
    }

    public static void setPermission(Context context, boolean agreed) {
        prefs(context).edit().putBoolean("privacy_agreed", agreed).apply();
    }

    /**
     * Writes the bitmap to the file as a JPEG; a failure is shown as a tip.
     */
    public static void savePhotoAlbum(Context context, Bitmap bitmap, File file) {
        File dir = file.getParentFile();
        if (dir != null) {
            // The result of mkdirs is not checked. If the folder cannot be made, opening the file
            // fails and the failure tip is shown.
            dir.mkdirs();
        }
        // An existing file at this path is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            showTips(context, "账号信息已保存到相册");
        } catch (Exception e) {
            showTips(context, "保存失败");
        }
    }

    /**
     * The package channel: the id in a "META-INF/channel_<id>" entry of the app's apk, as channel
     * packers write it; "" when the apk has none.
     */
    public static String getChannelId(Context context) {
        String apk = context.getApplicationInfo().sourceDir;
        if (apk == null || !new File(apk).isFile()) {
            return "";
        }
        try (ZipFile zip = new ZipFile(apk)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith(CHANNEL_ENTRY)) {
                    // The first matching entry wins. For example, "META-INF/channel_1001" gives
                    // "1001".
                    return name.substring(CHANNEL_ENTRY.length());
                }
            }
        } catch (Exception e) {
            // An apk that cannot be read counts as having no channel.
            return "";
        }
        return "";
    }
}
