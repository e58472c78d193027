/*
 * Picks which screen follows the splash and records the device's advertising identifier on the
 * way. TurntoMainActivity starts the lookup in initOaid: the identifier comes from shared
 * preferences when cached, from MdidSdkHelper's asynchronous callback otherwise, or is skipped on
 * older Android versions. Each of these paths calls goon, and so does a 400 ms timer. goon reads
 * the "type" key from xdConfig.properties to choose between WebWithoutNativeActivity, WebActivity
 * and MainActivity. The hasGoon flag lets only the first of those calls launch the next screen.
 */
package com;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.sdk.fyd.MainActivity;
import com.sdk.fyd.WebActivity;
import com.sdk.fyd.WebWithoutNativeActivity;
import com.sdk.xd_privacy.XdPrivacySplashActivity;
import com.xd.XUtils;
import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;

import java.util.Properties;

public class SplashActivity extends XdPrivacySplashActivity {
    private static final int REQUEST_EXTERNAL_STORAGE = 6666;
    private boolean isH5 = false;
    private boolean isH5WithoutNative = false;
    private Handler mHandler = new Handler();
    /**
     * Set by the first goon call that gets past its guard and cleared by TurntoMainActivity, so
     * every later goon call returns before navigating.
     */
    private boolean hasGoon = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("SplashActivity", "onCreate!");
        XAndroidManager.getIns().setCurrActivity(this);
        super.onCreate(savedInstanceState);
        // When the activity is started into a task that already has a root, it finishes at once so
        // the existing task comes to the front instead of a second splash.
        if (!this.isTaskRoot()) {
            finish();
            return;
        }
    }

    @Override
    public void TurntoMainActivity() {
        Log.e("SplashActivity", "TurntoMainActivity!");
        // Clears the guard before the lookup, so the first goon call made by initOaid or its timer
        // is the one that navigates.
        hasGoon = false;

        initOaid();
    }


    private void goon(){
        Log.e("SplashActivity", "goon!");
        try {
            // If the file has no "type" key, the equals call throws a NullPointerException that
            // the empty catch absorbs, so both flags stay false and MainActivity is chosen.
            Properties properties = XAndroidUtils.loadProperties(this, "xdConfig.properties");
            if (properties != null) {
                String type = properties.getProperty("type");
                if (type.equals("h5")) {
                    Log.e("SplashActivity", "goon! isH5 true!");
                    this.isH5 = true;
                }
                if (type.equals("h5WithoutNative")) {
                    Log.e("SplashActivity", "goon! isH5 WithoutNative true!");
                    this.isH5WithoutNative = true;
                }
            }
        } catch (Exception ignored) {
        }

        // Must come after the properties read but before doTurntoMainActivity. Without it the
        // lookup callback and the 400 ms timer would each start an activity.
        if(hasGoon){
            Log.e("SplashActivity", "hasGoon skip!");
            return;
        }
        hasGoon = true;
        doTurntoMainActivity();
    }

    private void doTurntoMainActivity(){
        Intent it = new Intent();

        // The without-native flag wins over isH5 when both are set.
        if (isH5WithoutNative) {
            Log.e("SplashActivity", "go WebWithoutNativeActivity!");
            it.setClass(getApplicationContext(), WebWithoutNativeActivity.class);
        } else if (isH5) {
            Log.e("SplashActivity", "go WebActivity!");
            it.setClass(getApplicationContext(), WebActivity.class);
        } else {
            Log.e("SplashActivity", "go MainActivity!");
            it.setClass(getApplicationContext(), MainActivity.class);
        }
        startActivity(it);
        // Finishing here keeps the splash off the back stack.
        finish();
    }

    private void initOaid(){
        Log.e("SplashActivity", "initOaid start!");
        String oaid = getOaid();
        Log.e("SplashActivity", "oaid:" + oaid);

        // Only versions above O (API 26) try the identifier SDK; older ones continue straight
        // away.
        if(android.os.Build.VERSION.SDK_INT<=android.os.Build.VERSION_CODES.O){
            Log.e("SplashActivity", "Build.VERSION.SDK_INT <= Build.VERSION_CODES.O, skip initOaid");
            goon();
        }else if(XUtils.isNotEmpty(oaid)){
            Log.e("SplashActivity", "oaid isNotEmpty!");
            XAndroidUtils.setOaid(oaid);

            goon();
        }else {
            Log.e("SplashActivity", "initOaid!");
            // The listener runs when the SDK answers. An unsupported or null supplier still calls
            // goon, just without storing a value.
            MdidSdkHelper.InitSdk(this, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean b, IdSupplier idSupplier) {
                    Log.e("SplashActivity", "initOaid OnSupport:" + b);
                    if (idSupplier != null && idSupplier.isSupported()) {
                        String oaid = idSupplier.getOAID();

                        setOaid(oaid);
                        XAndroidUtils.setOaid(oaid);
                        Log.e("SplashActivity", "initOaid oaid:" + oaid);
                    }
                    goon();
                }
            });
        }
        // 兜底：400ms后继续，goon() 内部保证只跳转一次
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goon();
            }
        }, 400);
    }

    public void setOaid(String oaid) {
        // 数据存储
        SharedPreferences sp = getSharedPreferences("yx_m_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("oaid", oaid);
        // commit writes synchronously, so the value is on disk before setOaid returns.
        editor.commit();
    }

    public String getOaid() {
        SharedPreferences sp = getSharedPreferences("yx_m_prefs", MODE_PRIVATE);
        // Returns an empty string when nothing has been stored, which initOaid treats as "not
        // cached".
        return sp.getString("oaid", "");
    }

}
