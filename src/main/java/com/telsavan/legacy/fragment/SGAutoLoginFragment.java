/*
 * Shows a logging-in screen with a spinning indicator, then runs a quick login through the login
 * service unless the user taps the switch-account button first. While it is shown, it shrinks the
 * activity's main container to a centered, wrap-content box. It keeps the container's earlier
 * layout params in flp and puts them back in onDestroy. On success it calls the login service's
 * afterLogin; on failure it shows a toast and the regular login view. isAutoLogin reports whether
 * a stored last account, uid and session all exist.
 */
package com.telsavan.legacy.fragment;

import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.xd.loop.LoopUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKType;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.login.LoginListener;
import com.telsavan.module.login.LoginResult;
import com.telsavan.module.login.LoginService;

/**
 * 自动登陆
 */
public class SGAutoLoginFragment extends BaseFragment {
    /**
     * Layout params the main container had before initView replaced them; onDestroy restores them.
     * Stays null if the container was missing when initView ran.
     */
    private FrameLayout.LayoutParams flp;
    private Button switchAcc;
    /**
     * Set by the switch-account click and read by the scheduled task, so a cancelled screen never
     * starts the quick login.
     */
    private boolean isCancelled = false;
    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(res.layout("xdcn_fragment_autologin"), container, false);
    }

    @Override
    public void onDestroy() {
        // Give the shared container back its original params so the next fragment is not stuck in
        // the small centered box; skipped when no activity instance exists.
        View v = XdCnMainActivity.getMainFragment();
        if (v != null) {
            v.setLayoutParams(flp);
        }
        super.onDestroy();
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        View v = XdCnMainActivity.getMainFragment();
        if (v != null) {
            // Saved before being replaced; the cast requires the container's parent to hand it
            // FrameLayout params.
            flp = (FrameLayout.LayoutParams)v.getLayoutParams();

            // Wrap content, centered, with a 5 px margin on every side (LayoutParams margins are
            // in pixels), so the container shrinks around the loading card.
            FrameLayout.LayoutParams newFlp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
            );
            newFlp.gravity = Gravity.CENTER;
            newFlp.leftMargin = 5;
            newFlp.rightMargin = 5;
            newFlp.topMargin = 5;
            newFlp.bottomMargin = 5;
            v.setLayoutParams(newFlp);

        }
        TextView mytextView= rootView.findViewById(res.id("xdcn_mytextView"));
        mytextView.setTextSize(18);
        // sgameTag only selects which of two color strings is rendered.
        if(sgameTag){
            mytextView.setText(Html.fromHtml("正在登录:</font><font color='#4cc0fd'></font>"));
        }else {
            mytextView.setText(Html.fromHtml("正在登录:</font><font color='#F2842D'></font>"));
        }


        final ImageView loadingView = rootView.findViewById(res.id("xdcn_loadingView"));
        Animation animation = AnimationUtils.loadAnimation(getActivity(), res.anim("xdcn_tips"));
        animation.setInterpolator(new LinearInterpolator());
        if (animation != null) {
            loadingView.startAnimation(animation);
        }

        // Both services come from CnSDKManager's service context and are cast to the type matching
        // the requested service key.
        final LoginService loginService = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
        final ViewService viewService = (ViewService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.VIEW);
        // Only loginSucceed and loginFail act; the other callbacks are left empty.
        final LoginListener loginListener = new LoginListener() {
            @Override
            public void loginSucceed(LoginResult loginResult) {
                loginService.afterLogin();
            }

            @Override
            public void loginFail(ErrorMsg errorMsg) {
                showToast("快速登录失败:");
                viewService.showLoginView();
            }

            @Override
            public void callSdkLogin(SDKType type) {

            }

            @Override
            public void callSdkLogout(SDKType type) {

            }

            @Override
            public void onBindAccount(boolean success) {

            }

            @Override
            public void onLogout() {

            }
        };
        // The task checks isCancelled when it runs, so a tap on switch account before then stops
        // the login from being sent.
        LoopUtils.addLoop(new Runnable() {
            @Override
            public void run() {
                if(!isCancelled) {
                    loginService.quickLogin(loginListener);
                }
            }
        }, 2000, 1);
        // The button belongs to the activity layout, outside this fragment's view, so this
        // fragment shows it here and hides it again in onDestroyView.
        switchAcc = XdCnMainActivity.getActivityLayout().findViewById(res.id("xdcn_switch_account"));
        switchAcc.setVisibility(View.VISIBLE);
        switchAcc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before the view swap so that a still-pending quick login is
                // skipped.
                isCancelled = true;
                XdCnMainActivity.showLoginView();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hide the shared button so it does not stay visible over whatever fragment replaces this
        // one.
        if(switchAcc != null){
            switchAcc.setVisibility(View.GONE);
        }

    }

    /**
     * Returns true only when all three stored values are non-empty. For example, account "a", uid
     * "" and session "s" gives false.
     */
    public static boolean isAutoLogin(){
        AccountInfo accountInfo = SdkUtil.getInstance().getAccountInfo();
        String account = accountInfo.loadLastLoginAcc();
        String uid = accountInfo.loadLastLoginUid();
        String session = accountInfo.loadLastSession();
        if(account.equals("") || uid.equals("") || session.equals("") ){
            return false;
        }
        return true;

    }
}
