package com.sagegame.util;

import android.app.Activity;
import android.content.Context;

import com.xd.android.XAndroidManager;

/**
 * Holds the application context of the login screens, their resource lookup (Res) and the saved
 * accounts (AccountInfo, read from SharedPreferences at init).
 */
public class SdkUtil {

    private static SdkUtil instance;

    private Context context;
    private Res res;
    private AccountInfo accountInfo;

    private SdkUtil() {
    }

    public static SdkUtil getInstance() {
        if (instance == null) {
            instance = new SdkUtil();
        }
        return instance;
    }

    /**
     * Keeps the application context and builds Res and AccountInfo. A second call with the same
     * application keeps the AccountInfo already read, so lists handed out stay the same objects.
     */
    public void init(Activity activity) {
        // Keeps the application context, so the activity is not held after it is destroyed.
        init(activity.getApplicationContext());
    }

    private void init(Context appContext) {
        if (appContext == null) {
            return;
        }
        // For the same context the AccountInfo already read is kept, so lists handed out earlier
        // stay the ones in use.
        if (appContext == this.context && res != null && accountInfo != null) {
            return;
        }
        this.context = appContext;
        this.res = new Res(appContext);
        // A different context gets a fresh AccountInfo read from SharedPreferences. Values that
        // were never saved are dropped.
        this.accountInfo = new AccountInfo();
        SharePerencesUtil.getInstance().loadParams(appContext, accountInfo);
    }

    public Context getContext() {
        checkInit();
        return context;
    }

    public Res getRes() {
        checkInit();
        return res;
    }

    public AccountInfo getAccountInfo() {
        checkInit();
        return accountInfo;
    }

    /**
     * Used before init: falls back to the context known to XAndroidManager.
     */
    private void checkInit() {
        // If XAndroidManager has no context either, the fields stay null and the getters return
        // null.
        if (res == null || accountInfo == null) {
            Context appContext = XAndroidManager.getIns().getContext();
            if (appContext != null) {
                init(appContext.getApplicationContext());
            }
        }
    }
}
