/*
 * Builds the account-login screen and runs account login through the LoginService taken from the
 * SDK service context. initView fetches the services and saved accounts before the base setup.
 * When the config enables joint login, it shows a back button that hands off to the SDK's own
 * login. It fills username and password from the saved accounts and offers them in a dropdown.
 * doLogin validates input, shows the loading dialog and calls accountLogin. Four outcome callbacks
 * dismiss the dialog, and success goes on to afterLogin. The remaining links open the
 * forget-password, register and phone-login views.
 */
package com.telsavan.legacy.fragment;

import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.xd.properties.PropertiesUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKType;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.legacy.loginsdk.Setting;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.legacy.view.DropdownView;
import com.telsavan.module.login.LoginListener;
import com.telsavan.module.login.LoginResult;
import com.telsavan.module.login.LoginService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Properties;

public class GALoginFragment extends BaseFragment {



  private EditText userEdit, pwdEdit;
  private AccountInfo accountInfo;

  private LoginService loginService;
  private ViewService viewService;

  @Override protected View getView(LayoutInflater inflate, ViewGroup root) {
    return inflate.inflate(res.layout("xdcn_fragment_login"), root, false);
  }

  @Override protected void initView(View v) {
    // getService returns a general type, so each service is cast to the interface this screen
    // calls; the LOGIN and VIEW keys pick which one.
    viewService = (ViewService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.VIEW);
    loginService = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
    accountInfo = SdkUtil.getInstance().getAccountInfo();
    super.initView(v);
    // Only the exact string "true" enables joint login; a missing key gives null and "TRUE"
    // differs in case, so in both cases the back button keeps its layout settings.
    Properties properties = PropertiesUtils.loadProperties(getActivity(), "xdConfig.properties");
    String isUseJoint = properties.getProperty("use_joint_login");
    if ("true".equals(isUseJoint)) {
      Log.e("GALoginFragment", "use_joint_login!!!");
      backButton.setVisibility(View.VISIBLE);
      backButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // The activity is finished first and the SDK login is started after, so this screen is
          // closing before the other login flow begins.
          getActivity().finish();
          loginService.callSdkLogin();
        }
      });
    }
    title.setText("账号登录");
    View userView = v.findViewById(res.id("xdcn_userView"));
    userEdit = getUserEditText(userView);
    //加入下拉菜单
    LinearLayout layout = userView.findViewWithTag("xdcn_layout");
    ArrayList<String> playerNameList = accountInfo.getAccountOrder();
    // Reversing puts the last stored entry first; e.g. [a, b, c] becomes [c, b, a], so both the
    // dropdown and the prefill below start with c.
    Collections.reverse(playerNameList);
    addDropdownBtn(layout, userEdit, playerNameList, new DropdownView.OnClickDropdownViewListener() {
      @Override
      public void onClick(String text) {
        // The picked name is looked up in the accounts map; a name with no stored password yields
        // null, which setText shows as an empty field.
        String pwd = accountInfo.getAccounts().get(text);
        userEdit.setText(text);
        pwdEdit.setText(pwd);
      }
    });

    View pwdView = v.findViewById(res.id("xdcn_pwdView"));
    pwdEdit = getPasswordEditText(pwdView);
    layout = pwdView.findViewWithTag("xdcn_layout");
    addViewPasswordBtn(layout, pwdEdit);

    // With at least one saved account, the first entry after reversal (the last in stored order)
    // fills both fields; with none, both stay empty.
    if (playerNameList.size() > 0) {
      String text = playerNameList.get(0);
      String pwd = accountInfo.getAccounts().get(text);
      userEdit.setText(text);
      pwdEdit.setText(pwd);
    }

    Button login = v.findViewById(res.id("xdcn_ykbutton"));
    login.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        doLogin();
      }
    });
    TextView textView = v.findViewById(res.id("xdcn_forget_password"));
    textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    textView.getPaint().setAntiAlias(true);//抗锯齿
    textView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        viewService.showForgetPasswordView();
      }
    });
    Button reg = v.findViewById(res.id("xdcn_regbutton"));
    reg.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        viewService.showRegisterView();
      }
    });

    View phoneLogin = v.findViewById(res.id("xdcn_phone_login"));
    phoneLogin.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        doPhoneLogin();
      }
    });
  }

  /**
   * Adds a weighted "forget password" text button to the row and re-weights the password field to
   * 1.7 against the button's 1, so the field gets about 63% (1.7 / 2.7) of the row's spare width.
   * pwdEdit must already be set when this runs.
   */
  private void addForgetBtn(LinearLayout layout) {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
    params.gravity = Gravity.CENTER;
    TextView btn = new TextView(getActivity());
    btn.setLayoutParams(params);
    btn.setText("忘记密码");
    btn.setTextColor(Setting.getButtonTextColor());
    btn.setGravity(Gravity.CENTER);
    btn.setTextSize(12f);
    btn.setBackgroundResource(res.drawable("xdcn_border_orange_bg_orange"));
    btn.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        XdCnMainActivity.showForgetPasswordView();
      }
    });
    layout.addView(btn);

    LinearLayout.LayoutParams pwdParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.7f);
    pwdParams.gravity = Gravity.CENTER;
    pwdParams.setMargins(10, 0, 10, 0);
    pwdEdit.setLayoutParams(pwdParams);
  }

  /**
   * Overwrites both fields with AccountInfo's last-login account and password, replacing anything
   * typed.
   */
  private void loadLastLogin() {
    String userName = accountInfo.loadLastLoginAcc();
    String userPwd = accountInfo.loadLastLoginPwd();
    userEdit.setText(userName);
    pwdEdit.setText(userPwd);
  }

  private void doLogin() {
    String username = userEdit.getText().toString();
    String pwd = pwdEdit.getText().toString();

    // Account is checked before password; the first failing check ends the attempt before the
    // loading dialog appears.
    if (!isAccount(username)) return;
    if (!isPassword(pwd)) return;

    loading.show();
    loginService.accountLogin(username, pwd, new LoginListener() {
      @Override public void loginSucceed(LoginResult loginResult) {
          loading.dismiss();
          // On success the dialog is closed first, and then afterLogin continues the flow through
          // the service.
          loginService.afterLogin();
      }

      @Override public void loginFail(ErrorMsg errorMsg) {
        loading.dismiss();
        // The alert titled "login failed" shows the message and code carried by the service's
        // ErrorMsg.
        showAlert("登录失败", errorMsg.getMsg(), errorMsg.getCode());
      }

      @Override public void onLogout() {
        loading.dismiss();
      }

      @Override public void onBindAccount(boolean isAfterLogin) {
        loading.dismiss();
      }

      // These SDK hand-off callbacks are empty, so they leave the loading dialog as it is.
      @Override
      public void callSdkLogin(SDKType sdkType) {

      }

      @Override public void callSdkLogout(SDKType type) {

      }
    });
  }

  private void doPhoneLogin() {
    XdCnMainActivity.showPhoneLoginView();
  }
}
