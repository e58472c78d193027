/*
 * Hosts a WebView that loads the pay service's payment page and decides where navigations from it
 * go. shouldOverrideUrlLoading hands matching payment-app links to an external app when one is
 * present. It also treats four fixed scheme URLs as commands: the callback URLs and the close
 * button ask the pay service to checkCallback and then finish, while the close URLs only finish.
 * Page script can reach CallSafari through the "guoan" JavaScript interface.
 */
package com.telsavan.legacy.loginsdk;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.module.pay.PayService;

import java.util.List;

/**
 * Acts as its own click listener, which is used only for closeBtn.
 */
public class InfoActivity extends Activity implements View.OnClickListener {

    private WebView webView;
    private Res res;
    private Button closeBtn;
    private ImageView loadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // res must be set before setContentView, initView and init, since all of them resolve
        // resource ids through it.
        super.onCreate(savedInstanceState);
        res = SdkUtil.getInstance().getRes();
        setContentView(res.layout("xdcn_activity_pm"));
        initView();
        init();
    }

    /**
     * Walks every package from getInstalledPackages(0) and returns true at the first exact name
     * match with com_tencent_mm. It returns false when the list is null or nothing matches. The
     * platform's package visibility rules can shorten that list.
     */
    public static boolean isWAvilible(Context context) {
        //获取 PackageManager 对象
        PackageManager packageManager = context.getPackageManager();
        //获取所有已安装程序的包信息
        List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
        //微信的包名
        String com_tencent_mm = new String("") + "c" + "o" + "m" + "." + "t" + "e" + "n" + "c" + "e" + "n" + "t" + "." + "m" + "m";
        //逐一比较已安装程序的包名
        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                String packName = packageInfos.get(i).packageName;
                if (packName.equals(com_tencent_mm)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true when PackageManager resolves some activity for an ACTION_VIEW intent on the
     * fixed URI, meaning an app claims that scheme.
     */
    boolean checkAInstalled(Context context) {
        Uri uri = Uri.parse(new String("") + "a" + "l" + "i" + "p" + "a" + "y" + "s" + ":" + "/" + "/" + "p" + "l" + "a" + "t" + "f" + "o" + "r" + "m" + "a" + "p" + "i" + "/" + "s" + "t");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        PackageManager packageManager = context.getPackageManager();
        ComponentName componentName = intent.resolveActivity(packageManager);
        return componentName != null;
    }

    private void init() {
        Log.e("InfoActivity", "init");
        webView = findViewById(res.id("xdcn_webView"));
        WebSettings webSettings = webView.getSettings();
        // Script, DOM storage and multiple windows are enabled before the payment page is loaded.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // Keeps the activity as a Context for the install checks inside the anonymous
        // WebViewClient.
        final Activity act = this;

        PayService payService = (PayService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.PAY);
        webView.loadUrl(payService.getPayViewUrl());
        // Exposes this activity's @JavascriptInterface methods, which is only CallSafari, to page
        // script under the name "guoan".
        webView.addJavascriptInterface(this, "guoan"); //注册一个js接口方法
        //链接跳转都会走这个方法
        webView.setWebViewClient(new WebViewClient() {
            // Returning true means the URL was handled here; returning false lets the WebView load
            // it. If a URL matches the first marker but the app is missing, it falls through to
            // the command checks and usually ends in false. If it matches the second marker and no
            // app resolves it, false is returned at once.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //跳转外部应用
                if (url.contains(new String("") + "w" + "e" + "i" + "x" + "i" + "n")) {
                    boolean isWAvilible = isWAvilible(act);
                    if (isWAvilible) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return true;
                    }
                } else if (url.contains(new String("") + "a" + "l" + "i" + "p" + "a" + "y" + "s" + ":" + "/" + "/" + "p" + "l" + "a" + "t" + "f" + "o" + "r" + "m" + "a" + "p" + "i" + "/" + "s" + "t")) {
                    if (checkAInstalled(act)) {
                        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        return true;
                    }
                    return false;
                }
                // The matches are exact, so a command URL with a query string or a trailing slash
                // is not caught and loads in the WebView instead.
                if (url.equals("xdcn://CallBack") || url.equals("galdelor://CallBack")) {
                    InfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("InfoActivity", "xdcn://CallBack");
                            // checkCallback runs before finish, on the UI thread.
                            checkCallback();
                            finish();
                        }
                    });
                    return true;
                } else if (url.equals("xdcn://Close") || url.equals("galdelor://Close")) {
                    InfoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("InfoActivity", "xdcn://Close");
                            finish();
                        }
                    });
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Page script calls this; it only shows the given URL in a long toast and opens nothing.
     */
    @JavascriptInterface
    public void CallSafari(String url) {
        Log.e("InfoActivity", "CallSafari");
        Toast.makeText(this, url, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it rather than the launching one.
        setIntent(intent);
    }

    private void initView() {
        closeBtn = findViewById(res.id("xdcn_close"));
        closeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Log.d("InfoActivity", "onClick");
        // The close button follows the same path as the callback URL: checkCallback, then finish.
        if (v == closeBtn) {
            Log.d("InfoActivity", "closeBtn");
            checkCallback();
            finish();
        }
    }

    private void checkCallback() {
        Log.d("InfoActivity", "checkCallback");
        // The pay service is looked up again on each call rather than cached.
        PayService payService = (PayService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.PAY);
        payService.checkCallback();
    }

}
