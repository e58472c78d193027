/*
 * Shows one web page, chosen by a WebViewType passed in the starting intent, and gives that page a
 * JavaScript bridge back into the SDK. onCreate picks the layout, then init builds the address
 * from a base URL held by FloatService or a fixed URL key, adding query parameters with the login
 * uid and session, game data and a timestamp. Links to other hosts open in the browser. Through
 * the bridge named galdelor the page can log out, close itself, dial a number or open a URL. The
 * INDEX layout has no title bar, so the title and close button exist only for the other types.
 */
package com.telsavan.module.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;
import com.xd.XUrlKey;
import com.xd.XUtils;
import com.xd.android.XAndroidManager;
import com.xd.log.XLog;
import com.telsavan.CnSDKManager;
import com.telsavan.CnSDKService;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.module.floatView.dto.WebViewDTO;
import com.telsavan.module.login.LoginResult;
import com.telsavan.module.login.LoginService;

public class WebViewActivity extends Activity implements View.OnClickListener{

    private static final String TAG = "WebViewActivity";
    private WebView webView;

    private ImageView loadingView;

    private WebViewType type;

    private static boolean isHideLoading = true;

    private FloatService floatService;

    private TextView title;

    private Button closeBtn;

    /**
     * Static, so the highlighted view is shared by every instance of this activity until the close
     * button clears it.
     */
    private static View selectedView;

    private Res res;

    /**
     * NEW_TASK lets a non-activity context, such as the application, start this activity; the enum
     * is sent as a serializable extra.
     */
    public static void startWebActivity(Context context,WebViewType webViewType){
        Intent intent = new Intent();
        intent.putExtra("type",webViewType);
        intent.setClass(context,WebViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        floatService = (FloatService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.FLOAT);
        res = SdkUtil.getInstance().getRes();
        // Read only here, so the layout and the page stay fixed for the life of this instance.
        type = (WebViewType) getIntent().getSerializableExtra("type");

        switch (type){
            case INDEX:
                setContentView(res.layout("xdcn_activity_web"));
                break;
            default:
                setContentView(res.layout("xdcn_activity_web_bar"));
                title = findViewById(res.id("xdcn_title"));
                closeBtn = findViewById(res.id("xdcn_close"));
                closeBtn.setOnClickListener(this);
                break;
        }

        init();
    }

    private void init(){
        webView = findViewById(res.id("xdcn_webView"));
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        // Uses cached resources even when they are stale, and goes to the network only when
        // nothing is cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        LoginService loginService = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
        LoginResult loginResult = loginService.getLoginResult();

        CnSDKService cnSDKService =(CnSDKService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.GAME);

        WebViewDTO parametersDTO = WebViewDTO.create();

        parametersDTO.setUid(loginResult.getUid());
        parametersDTO.setSession(loginResult.getSession());


        parametersDTO.update(cnSDKService.getGameData());

        parametersDTO.setBaseValue(this)
                .setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));

        String loadUrl = "";
        // Query text built from the DTO with an empty base; the cases below append it to the
        // chosen base URL.
        String data = XUtils.getUrlWithParams("", parametersDTO);
        switch (type){
            case INDEX:
                // For INDEX before any login result, indexUrl is still the empty string set in
                // subInit, so this address starts with the parameter part, and the check below
                // shows a toast and finishes the activity.
                loadUrl = floatService.getIndexUrl() + data + getTimeStampParams();
                break;
            case FORGET_PASSWORD:
                loadUrl = floatService.getForgetPasswordUrl() + data + getTimeStampParams();
                break;
            case PROTOCOL:
                // The protocol and privacy pages get only the timestamp, without the login
                // parameters.
                loadUrl = XUrlKey.PROTOCOL_URL.getUrl() + getTimeStampParams();
                break;
            case PRIVATE:
                loadUrl = XUrlKey.PRIVATE_URL.getUrl() + getTimeStampParams();
                break;
            case ACCOUNT:
                loadUrl = floatService.getAccountUrl() +  data  + getTimeStampParams();
                break;
            case CUSTOMER:
                loadUrl = floatService.getCustomerUrl() + data  + getTimeStampParams();
                break;
        }

        // 没有页面地址时只剩参数部分
        if(loadUrl.charAt(0) == '?'){
            Toast.makeText(this, "加载页面失败!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        XLog.d(TAG,"init: url:"+loadUrl);

        webView.loadUrl(loadUrl);
        // Exposes the public @JavascriptInterface methods below to page scripts as the object
        // galdelor.
        webView.addJavascriptInterface(this, "galdelor");
        // Zero is a fully transparent color, so whatever is behind the WebView shows through.
        webView.setBackgroundColor(0);


        webView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String t) {
                // The INDEX layout has no title view, so page titles are dropped for it.
                switch (type){
                    case INDEX:
                        break;
                    default:
                        title.setText(t);
                        break;
                }
            }
        });

        // Taken from the first address only, so every later navigation is compared against this
        // host.
        final String pageHost = Uri.parse(loadUrl).getHost();
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // A link off the page's own host leaves this view and its JS bridge for the browser.
                if(!TextUtils.equals(request.getUrl().getHost(), pageHost)){
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()).addCategory(Intent.CATEGORY_BROWSABLE));
                    }catch (Exception e){
                        Log.e(TAG, "shouldOverrideUrlLoading: "+e.getMessage() );
                    }
                    return true;
                }

                // Same-host links load in this WebView, where the bridge stays available.
                if(Build.VERSION.SDK_INT >=21){
                    view.loadUrl(request.getUrl().toString());
                }else{
                    view.loadUrl(request.toString());
                }
                return false;
            }
        });

    }




    @JavascriptInterface
    public void Logout(){
        // Bridge calls arrive on a WebView background thread, so the work is passed to the
        // manager's execute.
        XAndroidManager.getIns().execute(()->{
            CnSDKManager.get().logout();
            finish();
        });
    }

    @JavascriptInterface
    public void Close(){
        XAndroidManager.getIns().execute(()->{
            finish();
        });
    }


    @JavascriptInterface
    public void Phone_kf(String phoneNumber){
        XAndroidManager.getIns().execute(()->{
            Intent intent =new Intent();
            intent.setAction("android.intent.action.DIAL");

            // The dial action only puts the number into the dialer; the user still has to place
            // the call.
            Uri data = Uri.parse("tel:" + phoneNumber);
            intent.setData(data);
            try {
                // Started from the activity the manager tracks as current; a missing handler or a
                // null activity is logged instead of thrown.
                Activity currActivity = XAndroidManager.getIns().getCurrActivity();
                currActivity.startActivity(intent);
            }catch (Exception e){
                Log.e(TAG, "Phone_kf: "+e.getMessage() );
            }
        });
    }

    @JavascriptInterface
    public void OpenURL(String url){
        Log.e(TAG, "OpenURL: "+url );
        // Runs on the bridge thread and passes the address to an app that can browse it.
        startActivity(new Intent(
                "android.intent.action.VIEW", Uri.parse(url)
        ).addCategory(Intent.CATEGORY_BROWSABLE));
    }

    /**
     * The empty body means the back key never closes the page, which leaves the close button and
     * the bridge's Close and Logout as the ways out.
     */
    @Override
    public void onBackPressed() {
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent current, although type and URL were already read in onCreate.
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {

        // Closing also clears the shared selection, so the next instance starts with nothing
        // selected.
        if(v == closeBtn){
            selectedView = null;
            finish();
            return;
        }

        // Tapping the selected view again changes nothing.
        if(selectedView == v) return;

        // Each selectable view must contain an xdcn_isSelected image, which is shown on the new
        // view and hidden on the previous one.
        ImageView selectedImage = v.findViewById(res.id("xdcn_isSelected"));
        selectedImage.setVisibility(View.VISIBLE);
        v.setSelected(true);
        if(selectedView != null){
            selectedView.setSelected(false);
            selectedImage = selectedView.findViewById(res.id("xdcn_isSelected"));
            selectedImage.setVisibility(View.GONE);

        }



        selectedView = v;
    }


    /**
     * Whole seconds: 1234567 milliseconds gives &timestamp=1234.
     */
    private String getTimeStampParams(){
        return "&timestamp=" + System.currentTimeMillis() / 1000;
    }
}
