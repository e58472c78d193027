/*
 * Auto-login splash screen: a spinning loading image and a label naming the account, with the main
 * fragment view narrowed to width 150 while it shows. Credentials arrive through the static
 * setters doykLogin and doLogin(String, String) before the fragment is built, and are held in
 * static fields shared by all instances. Three seconds after getView, the timer runs doLogin,
 * which checks the stored account and password. onDestroy cancels the timer and restores the main
 * view's layout params.
 */
package com.telsavan.legacy.fragment;

import android.os.CountDownTimer;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;

import java.util.Collections;

public class GAAutoLoginFragment extends BaseFragment {
    /**
     * Read by initView and doLogin; it must be non-null before initView runs, because initView
     * calls autoAcc.indexOf.
     */
    private static String autoAcc = null;
    private static String autoPwd = null;
    /**
     * Pending account from doLogin(String, String), consumed and cleared by loginNewAccount.
     */
    private static String newAcc = null;
    private static String newPwd = null;

    private AccountInfo accountInfo;

    private EditText userEdit;
    private EditText pwdEdit;

    /**
     * The main view's layout params, saved in initView before the 150-wide params replace them;
     * onDestroy restores them.
     */
    private FrameLayout.LayoutParams flp;
    /**
     * The delayed login, cancelled in onDestroy.
     */
    private CountDownTimer loginTimer;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        final Res res = SdkUtil.getInstance().getRes();

        View v = inflater.inflate(res.layout("xdcn_fragment_autologin"), container, false);
        ImageView loadingView = v.findViewById(res.id("xdcn_loadingView"));
        Animation animRotate = AnimationUtils.loadAnimation(getActivity(),
                res.anim("xdcn_tips"));
        animRotate.setInterpolator(new LinearInterpolator());
        if (animRotate != null) {
            loadingView.startAnimation(animRotate);
        }

        // The login runs 3 s after the view is built, unless the fragment is destroyed by then.
        loginTimer = new CountDownTimer(3000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                doLogin();
            }

        }.start();
        return v;
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps a pending onFinish from calling doLogin after the fragment is
        // gone.
        if (loginTimer != null) loginTimer.cancel();
        View mainView = XdCnMainActivity.getMainFragment();
        if (null != mainView) {
            mainView.setLayoutParams(flp);
        }

        super.onDestroy();
    }

    @Override
    protected void initView(View v) {
        View mainView = XdCnMainActivity.getMainFragment();
        if (null != mainView) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    150, FrameLayout.LayoutParams.WRAP_CONTENT);

            flp = (FrameLayout.LayoutParams) mainView.getLayoutParams();
            mainView.setLayoutParams(lp);
        }
        accountInfo = SdkUtil.getInstance().getAccountInfo();
        super.initView(v);

        // Reverses the list that getAccountOrder refills on each call; the saved order stays.
        Collections.reverse(accountInfo.getAccountOrder());

        String str = "";
        // Any account containing "yk_" anywhere, for example "yk_1001", gets the first label and
        // every other account gets the second; the account name itself follows in orange.
        if (autoAcc.indexOf("yk_") != -1) {
            str = "<font color='#6c6c6c'>游客帐号</font><font color='#EB6100'>";
            str += autoAcc;
            str += "</font>";
        } else {
            str = "<font color='#6c6c6c'>注册帐号</font><font color='#EB6100'>";
            str += autoAcc;
            str += "</font>";
        }

        TextView loginTip = v.findViewById(res.id("xdcn_mytextView"));
        loginTip.setTextSize(18);
        loginTip.setText(Html.fromHtml(str));
    }

    /**
     * Stores the credentials statically, so they apply to the next fragment instance that
     * initializes.
     */
    public static void doykLogin(String uAcc, String uPwd) {
        autoAcc = uAcc;
        autoPwd = uPwd;
    }

    private void loadLastLogin() {
        autoAcc = accountInfo.loadLastLoginAcc();
        autoPwd = accountInfo.loadLastLoginPwd();
    }

    public static void doLogin(String uAcc, String uPwd) {
        newAcc = uAcc;
        newPwd = uPwd;
    }

    private void loginNewAccount() {
        // Runs only when both parts are set, and clears them before logging in so that the pair is
        // used once.
        if (newAcc != null && newPwd != null) {
            userEdit.setText(newAcc);
            pwdEdit.setText(newPwd);
            newPwd = null;
            newAcc = null;
            doLogin();
        }
    }

    private void doLogin() {
        // Each check shows a long toast. An empty account or password returns early, and a
        // password under 6 characters, such as "abc12", shows its toast as the last check.
        if (autoAcc.equals("")) {
            Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (autoPwd.equals("")) {
            Toast.makeText(getActivity(), "密码不能为空", Toast.LENGTH_LONG).show();
            return;
        }

        if (autoPwd.length() < 6) {
            Toast.makeText(getActivity(), "密码不能少于6个字符", Toast.LENGTH_LONG).show();
        }
    }
}
