/*
 * Builds the account registration screen, pre-filling a generated account name and a random
 * six-digit password that the user can edit before submitting. initView fetches the view and login
 * services and wires links back to the account and phone login views. Unless sgameTag is set, it
 * also wires the agreement checkbox and the two agreement links. doRegister validates the fields
 * in a fixed order and calls accountRegister. On success the register-success view is opened from
 * a LoopUtils task rather than directly in the callback; on failure an alert shows the server
 * message and code.
 */
package com.telsavan.legacy.fragment;

import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sagegame.util.CheckString;
import com.sagegame.util.SdkUtil;
import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.loop.LoopUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.SDKType;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.floatView.WebViewActivity;
import com.telsavan.module.floatView.WebViewType;
import com.telsavan.module.login.LoginListener;
import com.telsavan.module.login.LoginResult;
import com.telsavan.module.login.LoginService;

import java.security.SecureRandom;
import java.util.Date;

public class GARegisterFragment extends BaseFragment {

	/**
	 * Assigned only when sgameTag is false, and every use is guarded by that same flag.
	 */
	private CheckBox protocolRB;
	private ViewService viewService;
	private LoginService loginService;
	/**
	 * Bounds for the generated password, giving six-digit values.
	 */
	private final int max = 999999;
	private final int min = 100000;
	private String account;
	private EditText userEdit;
	private EditText pwdEdit;

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_register"), container, false);
	}

	@Override
	protected void initView(View view) {
		viewService = (ViewService) CnSDKManager
				.get().getServiceContext().getService(CnSDKServiceType.VIEW);
		loginService = (LoginService)CnSDKManager
				.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
		super.initView(view);
		XdCnMainActivity.hideActivity();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XdCnMainActivity.showLoginView();
			}
		});
		title.setText("账号注册");
		userEdit = getUserEditText(view.findViewById(res.id("xdcn_userView")));
		View pwdView = view.findViewById(res.id("xdcn_pwdView"));
		pwdEdit = getPasswordEditText(pwdView);
		// TYPE_TEXT_VARIATION_VISIBLE_PASSWORD keeps the generated password readable;
		// addViewPasswordBtn receives the row found by the xdcn_layout tag.
		pwdEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		LinearLayout layout = pwdView.findViewWithTag("xdcn_layout");
		addViewPasswordBtn(layout,pwdEdit);
		if (!sgameTag) {
			protocolRB = view.findViewById(res.id("xdcn_agree_protocol"));
			// The agreement box starts checked only when XAndroidUtils.getPermission reports true;
			// otherwise the user must tick it before doRegister proceeds.
			if(XAndroidUtils.getPermission(getActivity())) {
				protocolRB.setChecked(true);
			}
			TextView protocolTV = view.findViewById(res.id("xdcn_protocol"));
			protocolTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.startWebActivity(
							XAndroidManager.getIns().getCurrActivity(),
							WebViewType.PROTOCOL);
				}
			});
			TextView privateTV = view.findViewById(res.id("xdcn_private"));
			privateTV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					WebViewActivity.startWebActivity(
							XAndroidManager.getIns().getCurrActivity(),
							WebViewType.PRIVATE);
				}
			});
		}
		// Runs after both edit texts are bound, because it writes into userEdit and pwdEdit.
		setRandomAccountAndPassword();
		// 立即注册
		Button registBtn = view.findViewById(res.id("xdcn_greenBtn"));
		registBtn.setText("立即注册");
		registBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				doRegister();
			}
		});
		// 用户名登录
		TextView accountLoginTV = view.findViewById(res.id("xdcn_account_login"));
		accountLoginTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XdCnMainActivity.showLoginView();
			}
		});
		// 手机号登录
		View phoneLogin = view.findViewById(res.id("xdcn_phone_login"));
		phoneLogin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				XdCnMainActivity.showPhoneLoginView();
			}
		});
	}

	/**
	 * The account is "hz" followed by the current millisecond time, with all but its last four
	 * digits rewritten in hex. For example, 1234567890123 splits into 123456789 and 0123, and
	 * 123456789 is 75bcd15 in hex, giving hz75bcd150123. The field is read back after setText so
	 * that this.account matches what it holds.
	 */
	private void setRandomAccountAndPassword(){
		String date = String.valueOf(new Date().getTime());
		String leadingDigits = date.substring(0, date.length() - 4);
		String hex = decToHex(leadingDigits);

		String lastDigits = date.substring(date.length() - 4);
		String account = "hz" +hex+lastDigits;
		userEdit.setText(account);

		this.account = userEdit.getText().toString();

		// nextInt(max) yields 0 to 999998. Taking that modulo 900000 and adding 100000 maps it
		// into 100000 to 999999; for example, 950000 becomes 50000 and then 150000.
		int password = new SecureRandom().nextInt(max) % (max-min+1) + min;
		pwdEdit.setText(""+password);
	}

	/**
	 * Parses s as a decimal int and returns lowercase hex without leading zeros; s must fit in an
	 * int or parseInt throws NumberFormatException.
	 */
	private String decToHex(String s){
		return Integer.toHexString(Integer.parseInt(s));
	}

	/**
	 * Checks run in order and stop at the first failure: account format, then refusal of an
	 * 11-digit phone-number account, then password format, then agreement, which is skipped when
	 * sgameTag is set. Both fields are trimmed first, so surrounding spaces never reach the
	 * service.
	 */
	private void doRegister() {
		String username = userEdit.getText().toString().trim();
		String password = pwdEdit.getText().toString().trim();

		if (!isAccount(username)) {
			return;
		}
		if (username.length() == 11 && CheckString.isPhoneNumber(username)) {
			showToast("不能使用手机号码作为账号");
			return;
		}
		if (!isPassword(password)) {
			return;
		}
		if (!sgameTag && !protocolRB.isChecked()) {
			showToast("请先同意《用户注册服务协议》");
			return;
		}
		loading.show();
		// Only loginSucceed and loginFail carry the register result. onLogout and onBindAccount
		// just hide the loading indicator, and the two SDK login hooks do nothing.
		loginService.accountRegister(username,password,new LoginListener() {
			@Override
			public void loginSucceed(LoginResult loginResult) {
				loading.dismiss();
				// The success view is opened from a LoopUtils task with the arguments 100 and 1.
				// The view service is fetched inside the task, and any exception is printed
				// instead of propagating.
				LoopUtils.addLoop(new Runnable() {
					@Override
					public void run() {
						try {
							ViewService viewService = (ViewService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.VIEW);
							viewService.showRegisterSuccessView();
						}catch (Exception e){
							e.printStackTrace();
						}
					}
				},100L, 1L);
			}

			@Override
			public void loginFail(ErrorMsg msg) {
				loading.dismiss();
				showAlert("注册失败",msg.getMsg(), msg.getCode());
			}

			@Override
			public void callSdkLogin(SDKType sdkType) {

			}

			@Override
			public void callSdkLogout(SDKType sdkType) {

			}

			@Override
			public void onLogout() {
				loading.dismiss();
			}

			@Override
			public void onBindAccount(boolean b) {
				loading.dismiss();
			}
		});
	}

}
