/*
 * Builds the phone-number login screen and runs SMS-code login through LoginService. initView
 * prefills the phone field from the last phone login and adds a dropdown of earlier numbers. It
 * also adds a send-code button that stores the number on the service and starts the countdown only
 * after a successful send. If the service still reports time left when the screen is built again,
 * the timer restarts and the number the code went to is restored. doPhoneLogin checks number, code
 * and protocol agreement before calling phoneLogin. Four outcome callbacks dismiss the loading
 * dialog, and success goes on to afterLogin.
 */
package com.telsavan.legacy.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.xd.XUtils;
import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKType;
import com.telsavan.CnSDKManager;
import com.telsavan.SendCodeListener;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.legacy.view.DropdownView;
import com.telsavan.module.floatView.WebViewActivity;
import com.telsavan.module.floatView.WebViewType;
import com.telsavan.module.login.LoginListener;
import com.telsavan.module.login.LoginResult;
import com.telsavan.module.login.LoginService;

import java.util.ArrayList;
import java.util.Collections;

public class GAPhoneLoginFragment extends BaseFragment {

    private EditText phoneEditText, codeEditText;
    private AccountInfo accountInfo;
    private Button confirm;
    private LinearLayout layout;
    private String number;
    private ImageButton dropdown;
    private LoginService loginService;
    private CheckBox protocolRB;

    @Override
    protected View getView(LayoutInflater inflate, ViewGroup root) {
        return inflate.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_phonelogin"), root, false);
    }

    @Override
    protected void initView(View v) {
        loginService = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
        super.initView(v);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XdCnMainActivity.showLoginView();
            }
        });
        title.setText("手机号登录");
        protocolRB = v.findViewById(res.id("xdcn_agree_protocol"));
        // The agreement box starts checked only when XAndroidUtils.getPermission returns true;
        // otherwise the user must tick it, and doPhoneLogin refuses to continue without it.
        if (XAndroidUtils.getPermission(getActivity())) {
            protocolRB.setChecked(true);
        }
        TextView txt = v.findViewById(res.id("xdcn_protocol"));
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens WebViewActivity from XAndroidManager's current activity; PROTOCOL here and
                // PRIVATE below select which page it shows.
                WebViewActivity.startWebActivity(XAndroidManager.getIns().getCurrActivity(), WebViewType.PROTOCOL);
            }
        });
        txt = v.findViewById(res.id("xdcn_private"));
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.startWebActivity(XAndroidManager.getIns().getCurrActivity(), WebViewType.PRIVATE);
            }
        });

        accountInfo = SdkUtil.getInstance().getAccountInfo();

        View phoneView = v.findViewById(res.id("xdcn_phoneView"));
        phoneEditText = getPhoneEditText(v);
        //加入下拉菜单
        layout = phoneView.findViewWithTag("xdcn_layout");
        //上次登录的手机号
        String lastPhone = accountInfo.loadLastLoginPhone();
        // A null last phone shows as an empty field, since TextView treats null text as empty.
        phoneEditText.setText(lastPhone);

        ArrayList<String> phoneOrder = accountInfo.getPhoneOrder();
        // Reversed as on the account screen: stored [a, b, c] is listed as c, b, a.
        Collections.reverse(phoneOrder);
        dropdown = addDropdownBtn(layout, phoneEditText, phoneOrder, new DropdownView.OnClickDropdownViewListener() {
            @Override
            public void onClick(String text) {
                phoneEditText.setText(text);
            }
        });

        View codeView = v.findViewById(res.id("xdcn_codeView"));
        // sgameTag comes from BaseFragment; when it is set, the code row gets the grey rounded
        // background.
        if (sgameTag){
            codeView.setBackgroundResource(res.drawable("xdcn_bg_gray_rounded"));
        }
        layout = codeView.findViewWithTag("xdcn_layout");
        codeEditText = getCodeEditText(codeView);
        final TextView codeButton = addCodeBtn(layout, codeEditText);
        codeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                number = phoneEditText.getText().toString();
                if (!isPhoneNumber(number)) return;
                // The button is disabled while the request is pending so a second tap cannot send
                // another code; both callbacks enable it again.
                codeButton.setClickable(false);
                // The number is saved on the service before sending, so a screen built later can
                // restore it together with the running timer below.
                loginService.setSendCodePhoneNumber(number);
                loginService.sendCodeForLogin(number, new SendCodeListener() {
                    @Override
                    public void onSucceed() {
                        startTimer(codeButton);
                        codeButton.setClickable(true);
                    }

                    @Override
                    public void onFail(ErrorMsg errorMsg) {
                        // On failure no countdown starts, so the user can tap again straight away
                        // after the alert.
                        showAlert("获取验证码失败", errorMsg.getMsg(), errorMsg.getCode());
                        codeButton.setClickable(true);
                    }
                });
            }
        });
        // A non-zero value from getSendCodeMillisInFuture restarts the countdown on this new
        // button. A non-empty stored number then replaces the last-login number set above. A value
        // of zero leaves both unchanged.
        if (loginService.getSendCodeMillisInFuture() != 0) {
            startTimer(codeButton);
            String phone = loginService.getSendCodePhoneNumber();
            if (XUtils.isNotEmpty(phone)) {
                phoneEditText.setText(phone);
            }
        }

        confirm = v.findViewById(res.id("xdcn_greenBtn"));
        confirm.setText("立即登录");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doPhoneLogin();
            }
        });

        TextView accountLogin = v.findViewById(res.id("xdcn_account_login"));
        accountLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XdCnMainActivity.showLoginView();
            }
        });
    }

    private void doPhoneLogin() {
        // The number is read from the field again, so if the field is edited after a code is sent,
        // login uses the edited number.
        number = phoneEditText.getText().toString();
        if (!isPhoneNumber(number)) return;
        String code = codeEditText.getText().toString();
        if (!isCode(code)) return;
        // Agreement is checked after number and code, so input errors are reported first and the
        // toast appears only for otherwise valid input.
        if (!protocolRB.isChecked()) {
            showToast("请先同意《用户注册服务协议》");
            return;
        }

        loading.show();
        loginService.phoneLogin(number, code, new LoginListener() {
            @Override
            public void loginSucceed(LoginResult loginResult) {
                loading.dismiss();
                // As on the account screen, the dialog closes before afterLogin continues the
                // flow.
                loginService.afterLogin();
            }

            @Override
            public void loginFail(ErrorMsg errorMsg) {
                loading.dismiss();
                showAlert("登录失败", errorMsg.getMsg(), errorMsg.getCode());
            }

            @Override
            public void onLogout() {
                loading.dismiss();
            }

            @Override
            public void onBindAccount(boolean isAfterLogin) {
                loading.dismiss();
            }

            // The SDK hand-off callbacks are empty and do not dismiss the loading dialog.
            @Override
            public void callSdkLogin(SDKType sdkType) {

            }

            @Override
            public void callSdkLogout(SDKType type) {}
        });
    }
}
