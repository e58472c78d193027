package com.xd.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.xd.framework.XdInitListener;

/**
 * A channel SDK as the framework sees it: init, role data and the activity lifecycle. Login and
 * pay come with ILoginSDK and IPaySDK.
 */
public interface ISDK {

    /**
     * XdH5SDK logs getType().getName(), so the type must not be null.
     */
    SDKType getType();

    /**
     * The listener hears exactly once.
     */
    void init(Activity activity, EnvMode envMode, XdInitListener listener);

    void destroy();

    /**
     * The channel id from meta-data, "" when absent.
     */
    String getChannelId();

    /**
     * The data reaching here from XdH5SDK already carries the uid and session extras.
     */
    void uploadData(AnalysisData data);

    void showRealName();

    /**
     * XdH5SDK forwards these lifecycle calls only after this SDK's init succeeded; earlier ones
     * are never replayed.
     */
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);
}
