/*
 * Sets up the floating ball when the SDK services start, turns taps on its items into web pages or
 * a logout, and keeps the ball mode and page URLs that a login result supplies. subInit must run
 * first, because it initializes Float with the current activity and resets every URL to empty.
 * updateData then fills in the mode and URLs after login, and showFloat reads them to decide
 * whether to show the ball and in which form. WebViewActivity reads the URL getters when it builds
 * the page it loads.
 */
package com.telsavan.module.floatView;

import android.app.Activity;
import android.content.Context;

import com.xd.android.XAndroidManager;
import com.xd.service.BaseService;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.legacy.suspension.Float;
import com.telsavan.module.floatView.dto.FloatUrlDTO;
import com.telsavan.module.login.LoginService;
import com.telsavan.module.login.dto.LoginResultDTO;

public final class FloatService extends BaseService {


    private Context appContext;
    // 悬浮窗是否不可见
    private boolean isUnviewable;
    // 跳转类型
    private FloatType floatType;
    // 首页链接
    private String indexUrl;

    // 个人中心链接
    private String accountUrl;
    //忘记密码链接
    private String forgetPasswordUrl;
    // 用户协议链接
    private String protocolUrl;
    // 客服中心链接
    private String customerUrl;

    public FloatService(CnSDKServiceType serviceType) {
        super(serviceType);
    }

    @Override
    protected void subInit() {
        // Float is initialized with this activity, while only its application context is kept in
        // the field.
        Activity activity = XAndroidManager.getIns().getCurrActivity();

        appContext = activity.getApplicationContext();
        // 初始悬浮窗可见
        isUnviewable = false;
        floatType = FloatType.NAVIGATION;
        // These stay empty until a login result or a setter fills them, so a page opened before
        // that has no base address.
        indexUrl = "";
        accountUrl = "";
        forgetPasswordUrl = "";
        protocolUrl = "";
        customerUrl = "";


        Float.getInstance().init(activity);
        // Float.INDEX_PAGE must be a constant different from 0, 1 and 2, or this switch would not
        // compile; any other index is ignored.
        Float.setListener(new Float.FloatClickListener() {
            @Override
            public void click(int index) {
                switch (index){
                    case Float.INDEX_PAGE:
                        // 首页
                        getViewService().showWebActivity(WebViewType.INDEX);
                        break;
                    case 0:
                        // 个人中心
                        getViewService().showWebActivity(WebViewType.ACCOUNT);
                        break;
                    case 1:
                        // 客服中心
                        getViewService().showWebActivity(WebViewType.CUSTOMER);
                        break;
                    case 2:
                        // 切换账号
                        getLoginService().logout();
                        break;
                }
            }
        });
        // Reported only after Float and its click listener are set up.
        initSucceed();
    }

    @Override
    protected void subDestroy() {

    }

    public FloatType getFloatType(){
        return floatType;
    }

    public void updateData(LoginResultDTO loginResultDTO){
        // The login result chooses the mode, and each case overwrites only the URLs that mode
        // uses, so the other URLs keep their values from earlier logins.
        floatType = loginResultDTO.getFloatType();
        // Reset first, so a later login with a visible mode shows the ball again after a NONE
        // login.
        isUnviewable = false;
        log("floatType:" + floatType);
        switch (floatType){
            case NAVIGATION:
                // 导航悬浮球
                FloatUrlDTO floatUrlDTO = loginResultDTO.getFloat_url();
                accountUrl = floatUrlDTO.getAccount_center();
                customerUrl = floatUrlDTO.getCustomer_center();
                break;
            case INDEX:
                // 单首页
                indexUrl = loginResultDTO.getFloat_index();
                break;
            case NONE:
                isUnviewable = true;
                break;
            default:
                break;
        }
    }

    /**
     * 显示悬浮窗
     */
    public void showFloat(Activity activity){
        // Returns without touching Float while the last login chose NONE.
        if(isUnviewable) return;
        log("showFlowWindow!");
        // Passes true only for INDEX mode and false for NAVIGATION and any other mode.
        Float.getInstance().setIndexPage(floatType == FloatType.INDEX);
        Float.getInstance().showFlowWindow();
    }

    /**
     * 关闭悬浮窗
     */
    public void closeFloat(){
        Float.getInstance().close();
    }

    public String getIndexUrl() {
        return indexUrl;
    }

    public void setIndexUrl(String indexUrl) {
        this.indexUrl = indexUrl;
    }

    public String getAccountUrl() {
        return accountUrl;
    }

    public void setAccountUrl(String accountUrl) {
        this.accountUrl = accountUrl;
    }

    public String getForgetPasswordUrl() {
        return forgetPasswordUrl;
    }

    public void setForgetPasswordUrl(String forgetPasswordUrl) {
        this.forgetPasswordUrl = forgetPasswordUrl;
    }

    public String getProtocolUrl() {
        return protocolUrl;
    }

    public void setProtocolUrl(String protocolUrl) {
        this.protocolUrl = protocolUrl;
    }

    public String getCustomerUrl() {
        return customerUrl;
    }

    public void setCustomerUrl(String customerUrl) {
        this.customerUrl = customerUrl;
    }

    /**
     * Looked up from the shared service context on each call rather than cached.
     */
    private LoginService getLoginService() {
        return (LoginService) serviceContext.getService(CnSDKServiceType.LOGIN);
    }

    private ViewService getViewService() {
        return (ViewService) serviceContext.getService(CnSDKServiceType.VIEW);
    }
}
