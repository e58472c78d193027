/*
 * Public static entry points of the SDK, each forwarding to the CnSDKManager singleton. init reads
 * the app id from the string resource xdcn_app_id and calls the manager directly. login, logout,
 * pay, showRealName and uploadData are wrapped in a Runnable and handed to XAndroidManager.execute
 * instead of running inline. The lifecycle methods pass the host Activity's matching callbacks
 * straight to the manager.
 */
package com.telsavan.open;

import android.app.Activity;
import android.content.Intent;

import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.sdk.AccountType;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.EnvMode;
import com.xd.sdk.pay.SDKPayParams;
import com.telsavan.CnSDKData;
import com.telsavan.CnSDKManager;

/**
 * sdk对外接口
 */
public final class CnSDK {

    /**
     * The app id comes from resources, not from the caller; the activity is passed on to the
     * manager.
     */
    public static void init(final Activity activity, EnvMode mode, CnSDKInitListener listener) {
        String appId = XAndroidUtils.getStringsValue(activity, "xdcn_app_id");
        CnSDKManager.get().init(activity, appId, mode, listener);
    }

    public static void login(final Activity activity, final AccountType accountType, final CnSDKLoginListener listener) {
        // login returns before the request is made, so the outcome reaches the caller only through
        // the listener.
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                CnSDKManager.get().login(accountType, listener);
            }
        });
    }

    public static void logout() {
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                CnSDKManager.get().logout();
            }
        });
    }

    /**
     * The activity is not used here; only payParams and the listener go to the manager's pay.
     */
    public static void pay(final Activity activity, final SDKPayParams payParams, final CnSDKPayListener listener) {
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                CnSDKManager.get().pay(payParams, listener);
            }
        });
    }

    public static void showRealName() {
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                CnSDKManager.get().showRealName();
            }
        });
    }

    public static void uploadData(final AnalysisData analysisData) {
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                CnSDKManager.get().uploadData(analysisData);
            }
        });
    }

    /**
     * Returns immediately, without going through execute like the calls above.
     */
    public static CnSDKData getCnSDKData() {
        return CnSDKManager.get().getCnSDKData();
    }


    /**
     * Lifecycle hooks run on the caller's thread and reach the manager unchanged.
     */
    public static void onStart() {
        CnSDKManager.get().onStart();
    }

    public static void onRestart() {
        CnSDKManager.get().onRestart();
    }

    public static void onResume() {
        CnSDKManager.get().onResume();
    }

    public static void onPause() {
        CnSDKManager.get().onPause();
    }

    public static void onStop() {
        CnSDKManager.get().onStop();
    }

    public static void onNewIntent(Intent intent) {
        CnSDKManager.get().onNewIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CnSDKManager.get().onActivityResult(requestCode, resultCode, data);
    }
}
