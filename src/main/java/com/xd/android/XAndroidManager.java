package com.xd.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps the current activity and the application context, and runs work on the main thread.
 */
public final class XAndroidManager {

    private static final XAndroidManager ins = new XAndroidManager();

    private Activity currActivity;
    private Context context;

    private XAndroidManager() {}

    public static XAndroidManager getIns() {
        return ins;
    }

    public void setCurrActivity(Activity activity) {
        this.currActivity = activity;
        // Only the first activity sets the context, and only its application context, so no
        // activity is kept through this field.
        if (context == null && activity != null) {
            context = activity.getApplicationContext();
        }
    }

    public Activity getCurrActivity() {
        return currActivity;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * The application context; before one is set, the current activity's.
     */
    public Context getContext() {
        if (context == null && currActivity != null) {
            return currActivity.getApplicationContext();
        }
        return context;
    }

    /**
     * Always posted, so the runnable runs on the main thread after the caller returns.
     */
    public void execute(Runnable runnable) {
        // A new main-looper handler is made on each call, and the runnable is always posted, so
        // even a caller on the main thread returns before it runs.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
