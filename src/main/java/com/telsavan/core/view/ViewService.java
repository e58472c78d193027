package com.telsavan.core.view;

import android.content.Context;
import android.content.Intent;

import com.xd.android.XAndroidManager;
import com.xd.service.BaseService;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.floatView.WebViewActivity;
import com.telsavan.module.floatView.WebViewType;

/**
 * 加载activity，跳转页面等
 */
public final class ViewService extends BaseService {

    private Context appContext;

    /**
     * The type passed in is handed straight to BaseService.
     */
    public ViewService(CnSDKServiceType serviceType) {
        super(serviceType);
    }

    /**
     * Requires a current activity when init runs; the application context is kept rather than the
     * activity so later launches do not hold the activity.
     */
    @Override
    protected void subInit() {
        //保存当前activity的ApplicationContext，用于启动页面
        this.appContext = XAndroidManager.getIns().getCurrActivity().getApplicationContext();
        initSucceed();
    }

    /**
     * Uses the stored context, so this only works after subInit has run; before that appContext is
     * null.
     */
    public void showWebActivity(final WebViewType type) {
        WebViewActivity.startWebActivity(appContext, type);
    }

    public void showLoginView() {
        XdCnMainActivity.showLoginView();
    }

    public void showAutoLoginView() {
        XdCnMainActivity.showAutoLoginView();
    }

    public void showRegisterView() {
        XdCnMainActivity.showRegisterView();
    }

    public void showRegisterSuccessView() {
        XdCnMainActivity.showRegisterSuccessView();
    }

    public void showRealNameView() {
        XdCnMainActivity.showRealNameView();
        // 界面未打开时打开它, onCreate 显示实名认证
        if (XdCnMainActivity.getInstance() == null) {
            appContext.startActivity(new Intent(appContext, XdCnMainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Opens the forgot-password page as a web page, not as a fragment in XdCnMainActivity.
     */
    public void showForgetPasswordView() {
        WebViewActivity.startWebActivity(appContext, WebViewType.FORGET_PASSWORD);
    }

    public void closeActivity() {
        XdCnMainActivity.closeActivity();
    }

    @Override
    protected void subDestroy() {

    }
}
