package com.sdk.fyd;

import android.app.Activity;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fyd.gfazhy.R;
import com.smarx.notchlib.NotchScreenManager;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.properties.PropertiesUtils;

import java.util.Properties;

/**
 * Hosts the H5 game in a WebView without the native SDK: the page is loaded straight from the URL
 * in xdConfig.properties, with no login, pay or JS bridge.
 */
public class WebWithoutNativeActivity extends Activity {
    private static final String TAG = "WebWithoutNative";
    /**
     * Used when xdConfig.properties has no h5_uri; the same default as WebActivity.
     */
    static final String DEFAULT_URL = "https://h5.agame.example/h5/agame/$appid/$channelId";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e(TAG, "onCreate!");
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        super.onCreate(savedInstanceState);
        // The full-screen flag is what makes adjustResize ineffective, and that is why the
        // keyboard workaround below is needed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_web_without_native);
        // Must come after setContentView: it takes the content's first child, and with no child it
        // does nothing.
        AndroidBug5497Workaround.assistActivity(this);
        webView = findViewById(R.id.web_without_native_web_view);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        // Links stay in this WebView (the default once a client is set).
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page is not shown.
                handler.cancel();
            }
        });

        Properties properties = PropertiesUtils.loadProperties(this, "xdConfig.properties");
        // Without the file, lookups fall back to their defaults: the default URL with an empty app
        // id, and the package channel if there is one.
        if (properties == null) {
            Log.e(TAG, "xdConfig.properties missing!");
            properties = new Properties();
        }
        // Only the exact value "true" turns this on. Content debugging then applies to every
        // WebView in the process.
        if ("true".equals(properties.getProperty("h5_debug"))) {
            WebView.setWebContentsDebuggingEnabled(true);
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    Log.e(TAG, consoleMessage.message() + " -- From line " + consoleMessage.lineNumber()
                            + " of " + consoleMessage.sourceId());
                    // Returning true stops WebView's own console logging, so each message is
                    // logged once, here.
                    return true;
                }
            });
        }

        String url = buildGameUrl(properties);
        Log.e(TAG, "load url:" + url);
        webView.loadUrl(url);
    }

    /**
     * The game URL as WebActivity builds it from xdConfig.properties: h5_uri (or the default) with
     * $appid and $channelId replaced by app_id and the channel (the package channel when there is
     * one, else channel_id). There is no SDK channel here.
     */
    String buildGameUrl(Properties properties) {
        // Example: h5_uri ".../$appid/$channelId" with app_id 100 and channel c1 gives
        // ".../100/c1". Without app_id it gives ".../100" replaced by empty, i.e. "...//c1".
        String appId = properties.getProperty("app_id", "");
        String channelId = XAndroidUtils.getChannelId(this);
        if (XUtils.isEmpty(channelId)) {
            channelId = properties.getProperty("channel_id", "");
        }

        String url = DEFAULT_URL;
        String h5Uri = properties.getProperty("h5_uri");
        // An empty h5_uri counts as absent.
        if (XUtils.isNotEmpty(h5Uri)) {
            url = h5Uri;
        }
        // String.replace is literal, not a regex, and replaces every occurrence.
        return url.replace("$appid", appId).replace("$channelId", channelId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            // Resumed after super.onResume and paused before super.onPause, so the page runs only
            // while the activity is in the foreground.
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back steps through page history first; the activity closes only from the first page.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
            // Cleared so the null checks in the other callbacks skip the destroyed view.
            webView = null;
        }
        super.onDestroy();
    }
}
