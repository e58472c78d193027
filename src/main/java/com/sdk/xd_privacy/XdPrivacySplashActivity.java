package com.sdk.xd_privacy;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fyd.gfazhy.R;
import com.xd.XUrlKey;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdManager;

/**
 * Privacy step in front of the splash: on first launch it asks for consent to the user agreement
 * and the privacy policy; agreeing is remembered and goes on to {@link #TurntoMainActivity()},
 * refusing closes the activity. Once agreed, later launches go straight on.
 */
public abstract class XdPrivacySplashActivity extends Activity {
    private static final String TAG = "XdPrivacySplash";

    private Dialog privacyDialog;
    private Dialog webDialog;
    /**
     * Set once the step has gone on, so that TurntoMainActivity is called at most once per instance.
     */
    private boolean hasTurned = false;
    private boolean hasInitXdManager = false;

    /**
     * Called once the user has agreed (now or on an earlier launch).
     */
    public abstract void TurntoMainActivity();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts after onCreate returns, so that a subclass that finishes in its own onCreate
        // (see isFinishing below) never goes on.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                startPrivacyStep();
            }
        });
    }

    private void startPrivacyStep() {
        // The posted step may run after finish or destroy. A dialog shown then has no window to
        // attach to.
        if (isFinishing() || isDestroyed()) {
            Log.e(TAG, "finishing, privacy step skipped!");
            return;
        }
        // This is the stored consent; it is set to true only by the agree button below.
        if (XAndroidUtils.getPermission(this)) {
            Log.e(TAG, "privacy already agreed!");
            goOn();
            return;
        }
        showPrivacyDialog();
    }

    private void goOn() {
        // Guards against double entry, for example agree tapped twice before the dialog has
        // closed.
        if (hasTurned) {
            return;
        }
        hasTurned = true;
        TurntoMainActivity();
    }

    private void showPrivacyDialog() {
        privacyDialog = new Dialog(this);
        privacyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        privacyDialog.setContentView(R.layout.xd_privacy_dialog);
        // Back and outside taps cannot close it, so only agree or refuse leaves this step.
        privacyDialog.setCancelable(false);
        privacyDialog.setCanceledOnTouchOutside(false);

        privacyDialog.findViewById(R.id.xd_privacy_protocol_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebPage(XUrlKey.PROTOCOL_URL);
            }
        });
        privacyDialog.findViewById(R.id.xd_privacy_private_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWebPage(XUrlKey.PRIVATE_URL);
            }
        });
        privacyDialog.findViewById(R.id.xd_privacy_agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "privacy agreed!");
                // Stored before goOn, so consent is kept even if TurntoMainActivity finishes this
                // activity.
                XAndroidUtils.setPermission(XdPrivacySplashActivity.this, true);
                dismissDialogs();
                goOn();
            }
        });
        privacyDialog.findViewById(R.id.xd_privacy_refuse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "privacy refused!");
                dismissDialogs();
                // Refusing stores nothing, so the next launch asks again.
                finish();
            }
        });
        privacyDialog.show();
    }

    /**
     * Opens the agreement or policy page in a WebView dialog over the consent dialog.
     */
    private void showWebPage(XUrlKey urlKey) {
        // XUrlKey reads the framework settings, which XdManager loads in init.
        if (!hasInitXdManager) {
            // Runs at most once per activity instance, and only when a page is first opened.
            XdManager.get().init(getApplicationContext());
            hasInitXdManager = true;
        }
        String url = urlKey.getUrl();
        Log.e(TAG, "open " + urlKey + ": " + url);

        // Only one page dialog at a time: an open one is closed before the next is built.
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        webDialog = new Dialog(this);
        webDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        webDialog.setContentView(R.layout.xd_privacy_web);
        // Unlike the consent dialog, back closes this one, and the consent dialog stays
        // underneath.
        webDialog.setCancelable(true);
        WebView webView = webDialog.findViewById(R.id.xd_privacy_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Links inside the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webDialog.findViewById(R.id.xd_privacy_web_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webDialog.dismiss();
            }
        });
        webView.loadUrl(url);
        webDialog.show();
        Window window = webDialog.getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void dismissDialogs() {
        if (webDialog != null && webDialog.isShowing()) {
            webDialog.dismiss();
        }
        // Cleared so later calls, such as from onDestroy after refuse, do nothing.
        webDialog = null;
        if (privacyDialog != null && privacyDialog.isShowing()) {
            privacyDialog.dismiss();
        }
        privacyDialog = null;
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity's window goes away, so none is left attached
        // to it.
        dismissDialogs();
        super.onDestroy();
    }
}
