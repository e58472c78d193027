/*
 * Full-screen WebView activity that hosts the H5 game page and routes every lifecycle event to
 * XdH5SDK. onCreate inflates the layout, turns on JavaScript and calls XdH5SDK init. Only a
 * successful init calls go, which reads xdConfig.properties, works out the app and channel ids and
 * fills them into a URL template. go then appends LoginDTO parameters and loads the page with a
 * WebViewClient that hands payment and app links to outside apps and closes the activity on two
 * game callback URLs. The static fontScale is shared by every instance and feeds getResources and
 * attachBaseContext through DisplayUtil.
 */
package com.sdk.fyd;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.fyd.gfazhy.R;
import com.sdk.xd_privacy.XdPrivacyAndroidBug5497Workaround;
import com.sdk.xd_privacy.common.DisplayUtil;
import com.smarx.notchlib.NotchScreenManager;
import com.xd.XUtils;
import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdInitListener;
import com.xd.framework.module.exit.XdExitListener;
import com.xd.properties.PropertiesUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.XdH5SDK;
import com.telsavan.module.login.dto.LoginDTO;

import java.util.List;
import java.util.Properties;

public class WebActivity extends AppCompatActivity {

    private WebView webView;
    private LinearLayout linearLayout;
    /**
     * 字体缩放系数
     * */
    static float fontScale = 1.0f;
    @Override
    public Resources getResources() {
        // Every resource lookup goes through DisplayUtil with the current static scale, so text
        // sizes follow fontScale and not the system setting alone.
        return DisplayUtil.getResources(this, super.getResources(), fontScale);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped with the same scale as getResources, so views inflated from
        // it agree with the resources.
        super.attachBaseContext(DisplayUtil.attachBaseContext(newBase, fontScale));
    }

    /**
     * 设置目标缩放系数
     * */
    public void setFontScale(float scale) {
        // The static value is written before DisplayUtil.recreate runs, so the recreated activity
        // reads the new scale when its base context is attached.
        WebActivity.fontScale = scale;
        DisplayUtil.recreate(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.e("WebActivity", "onCreate!");
        XAndroidManager.getIns().setCurrActivity(this);
        // Notch handling is set up before super.onCreate and the window flags, so it is in place
        // when the layout is first drawn.
        NotchScreenManager.getInstance().setDisplayInNotch(this);
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().setTitle("");
        setContentView(R.layout.activity_privacy_webview);
        XdPrivacyAndroidBug5497Workaround.assistActivity(this);
        webView = findViewById(R.id.privacy_webView);

        linearLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.activity_privacy_webview,null);

        // Only the JavaScript and mixed-content settings are applied here. The full settings and
        // the page load come later in go, through the same manager.
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                //开启h5的混合渲染
                webView.getSettings().setJavaScriptEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
                }
            }
        });

        // go runs only from onSucceed. On failure the WebView stays empty and the only trace is
        // the log line.
        XdH5SDK.getIns().init(this, webView, new XdInitListener() {

            @Override
            public void onSucceed() {
                Log.e("WebActivity", "sdk init onSucceed!");
                go();
            }

            @Override
            public void onFail(ErrorMsg errorMsg) {
                Log.e("WebActivity", "init errorMsg!"+errorMsg.getMsg());
            }
        });
        // Forwarded right after init is started, in the same onCreate call, so it does not wait
        // for the init result.
        XdH5SDK.getIns().onCreate(savedInstanceState);
    }

    void go(){
        //拼装参数
        LoginDTO loginDTO = new LoginDTO();
        // setBaseValue fills the DTO's shared fields from this context before the timestamp is
        // added.
        loginDTO.setBaseValue(this);
        loginDTO
                .setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));

        Properties properties = PropertiesUtils.loadProperties(this, "xdConfig.properties");

        String appId = properties.getProperty("app_id");
        String defaultChannelId = properties.getProperty("channel_id");
        // Channel resolution order: the SDK's id when use_sdk_channel_id is "true", otherwise the
        // installed channel id, and if the chosen value is empty, channel_id from the config.
        String channelId = XAndroidUtils.getChannelId(this);
        if(properties.getProperty("use_sdk_channel_id").equals("true")){
            Log.e("WebActivity", "use_sdk_channel_id");
            channelId = XdH5SDK.getIns().getSdkChannelId();
            Log.e("WebActivity", "use_sdk_channel_id:"+channelId);

        }

        if(XUtils.isEmpty(channelId)){
            Log.e("WebActivity", "use defaultChannelId!");
            channelId = defaultChannelId;
        }
        Log.e("WebActivity", "channelId:"+channelId);

        // Default template with two placeholders that are filled in below. A non-empty h5_uri in
        // the config replaces it completely.
        String url = "https://h5.agame.example/h5/agame/$appid/$channelId";
        try{
            String h5_uri = properties.getProperty("h5_uri");
            String h5_debug = properties.getProperty("h5_debug");
            if(XUtils.isNotEmpty(h5_uri)){
                url = h5_uri;
            }
            // A missing h5_debug key throws inside the try. By then url already holds any h5_uri
            // override, so only the debug setup is skipped.
            if(h5_debug.equals("true")){
                XAndroidUtils.showTips(this, "webview开启Debug！");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    WebView.setWebContentsDebuggingEnabled(true);
                }
                // With debugging on, page console output goes to the log. Returning true marks
                // each message as handled.
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                        Log.e("WebActivity", consoleMessage.message() + " -- From line "+ consoleMessage.lineNumber() + " of " + consoleMessage.sourceId());
                        return true;
                    }
                });
            }
        }catch (Exception e){

        }
        String realUrl = url;
        // For example, "…/$appid/$channelId" with app_id "10" and channel "7" becomes "…/10/7".
        realUrl = realUrl.replace("$appid", appId);
        realUrl = realUrl.replace("$channelId", channelId);

        // XUtils builds the final address from realUrl and the DTO, and that address is captured
        // by the loader below.
        String loadUrl = XUtils.getUrlWithParams(realUrl, loginDTO);

        //设置WebViewClient
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                // Any certificate error cancels the load, so the page does not continue over that
                // connection.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Two match strings are built piece by piece: the first is tested as a substring
                // of the URL, the second as a scheme prefix.
                String weixin = "w";
                weixin +="e";
                weixin+="i";
                weixin+="x";
                weixin+="i";
                weixin+="n";

                String alipal="a";
                alipal+="l";
                alipal+="i";
                alipal+="p";
                alipal+="a";
                alipal+="y";
                alipal+="s";
                alipal+=":";
                alipal+="/";
                alipal+="/";
                alipal+="p";
                alipal+="l";
                alipal+="a";
                alipal+="t";
                alipal+="f";
                alipal+="o";
                alipal+="r";
                alipal+="m";
                alipal+="a";
                alipal+="p";
                alipal+="i";
                alipal+="/";
                alipal+="s";
                alipal+="t";

                // A match is always consumed by returning true. If isWAvilible finds the app, the
                // link opens in it; if not, the user gets a tip and the WebView does not load the
                // URL.
                if(url.contains(weixin)){

                    if(isWAvilible(WebActivity.this)){
                        Intent intent_web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent_web);
                        return true;
                    }else{
                        XAndroidUtils.showTips(WebActivity.this, "未安装微信,请安装后再试!");
                        return true;
                    }
                }
                // The link is handed off only when checkAInstalled finds a handler. Returning
                // false otherwise lets the WebView try the URL itself.
                if(url.contains(alipal)){

                    if(checkAInstalled(WebActivity.this)){
                        Intent intent_web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent_web);
                        return true;
                    }
                    return false;

                }

                // Both game URLs close the page and return true, so the WebView does not try to
                // load them.
                if(url.equals("galdelor://CallBack")){
                    // finish is posted to the UI thread, and the method returns true without
                    // waiting for it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return true;
                }
                if(url.equals("galdelor://Close")){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    return true;
                }
                // Any other URL returns false and is loaded by the WebView.
                return false;
            }
        };

        //加载URL
        XAndroidManager.getIns().execute(new Runnable() {
            @Override
            public void run() {
                // The client is set in the same runnable and before loadUrl, so the first
                // navigation already goes through it.
                webView.setWebViewClient(webViewClient);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.getSettings().setSupportMultipleWindows(true);
                //设置应用缓存空间大小
                webView.getSettings().setAppCacheMaxSize(Long.MAX_VALUE);

                webView.getSettings().setGeolocationEnabled(true);
                webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);//支持插件

                // Cached copies are used even when expired. The network is used only when nothing
                // is cached.
                webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置cache模式,优先使用缓存
                //设置DOM storage API到webview
                webView.getSettings().setDomStorageEnabled(true);
                // The geolocation, database and app cache stores all share one folder under the
                // app's private files directory.
                String cacheDirPath = getFilesDir().getAbsolutePath()+ "/webCache";
                webView.getSettings().setGeolocationDatabasePath(cacheDirPath);
                webView.getSettings().setDatabasePath(cacheDirPath);
                webView.getSettings().setAppCachePath(cacheDirPath);
                webView.getSettings().setAppCacheEnabled(true);

                webView.loadUrl(loadUrl);
            }
        });

        AndroidBug5497Workaround.assistActivity(this);
    }


    /**
     * True when at least one activity can resolve a VIEW intent for the built address.
     */
    boolean checkAInstalled(Context context) {
        String a = "a";
        a+="l";
        a+="i";
        a+="p";
        a+="a";
        a+="y";
        a+="s";
        a+=":";
        a+="/";
        a+="/";
        a+="p";
        a+="l";
        a+="a";
        a+="t";
        a+="f";
        a+="o";
        a+="r";
        a+="m";
        a+="a";
        a+="p";
        a+="i";
        a+="/";
        a+="s";
        a+="t";
        Uri uri = Uri.parse(a);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        return it.resolveActivity(context.getPackageManager()) != null;
    }

    /**
     * Scans the installed-package list one entry at a time for an exact package-name match. It
     * returns false when the list is null or no entry matches.
     */
    public static boolean isWAvilible(Context context){
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息

        String p = "c";
        p +="o";
        p +="m";
        p +=".";
        p +="t";
        p +="e";
        p +="n";
        p +="c";
        p +="e";
        p +="n";
        p +="t";
        p +=".";
        p +="m";
        p +="m";

        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(p)) {
                    return true;
                }
            }
        }
        return false;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Each lifecycle override calls the superclass first and then the SDK method with the same
        // name and arguments.
        XdH5SDK.getIns().onStart();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        XdH5SDK.getIns().onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
        XdH5SDK.getIns().onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        XdH5SDK.getIns().onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        XdH5SDK.getIns().onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XdH5SDK.getIns().onNewIntent(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XdH5SDK.getIns().onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        XdH5SDK.getIns().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XdH5SDK.getIns().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        Log.e("WebActivity", "onBackPressed！");
        // super.onBackPressed is not called, so back never closes the activity directly. The SDK's
        // exit flow decides, and onGameExit ends the whole process.
        XdH5SDK.getIns().exitSDK(new XdExitListener() {

            @Override
            public void onGameExit() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        XdH5SDK.getIns().onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        XdH5SDK.getIns().onSaveInstanceState(outState);
    }


}
