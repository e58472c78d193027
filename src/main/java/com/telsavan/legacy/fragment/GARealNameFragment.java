/*
 * Collects a name and an ID card number, checks them locally, and submits them to the login
 * service for real-name verification. initView turns the shared layout into this form: the
 * phone-number row becomes the name field, the code row becomes the ID field, and the green button
 * runs doRealName. doRealName validates first and then shows the inherited loading indicator. Both
 * callbacks and onDestroy dismiss that indicator. On success the hosting activity is closed
 * through the view service; on failure an alert shows the server message and code.
 */
package com.telsavan.legacy.fragment;

import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sagegame.util.SdkUtil;
import com.xd.result.ErrorMsg;
import com.telsavan.CnSDKManager;
import com.telsavan.core.CnListener;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.core.view.ViewService;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.login.LoginService;
import com.telsavan.util.IDCardUtil;

public class GARealNameFragment extends BaseFragment {

	private EditText nameEditText;
	private EditText idCardEditText;
	private Button confirm;
	private FrameLayout.LayoutParams flp;
	private LinearLayout layout;

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_realname"), container, false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		// When sgameTag is set, the main fragment view is laid out again as a centred,
		// wrap-content box with 5-pixel margins on every side. Its previous layout params are kept
		// in flp.
		if (sgameTag){
			View mainFragment = XdCnMainActivity.getMainFragment();
			if (mainFragment  != null){
				FrameLayout.LayoutParams fblp = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);

				flp = (FrameLayout.LayoutParams) mainFragment.getLayoutParams();
				fblp.gravity= Gravity.CENTER;
				fblp.leftMargin=5;
				fblp.rightMargin=5;
				fblp.topMargin=5;
				fblp.bottomMargin=5;
				mainFragment.setLayoutParams(fblp);
			}
		}
        View phoneView = view.findViewById(res.id("xdcn_phoneView"));
		if (sgameTag){
			phoneView.setBackgroundResource(res.drawable("xdcn_bg_gray_rounded"));
		}
		// The phone row is reused as the name field, so its icon is hidden and its hint and input
		// type are replaced with plain text.
		nameEditText = getPhoneEditText(phoneView);
		hideIcon(phoneView);
		nameEditText.setHint("请输入姓名");
		nameEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		layout = phoneView.findViewWithTag("xdcn_layout");
        View codeView = view.findViewById(res.id("xdcn_codeView"));
        idCardEditText = getIdCardEditText(codeView);
		idCardEditText.setInputType(InputType.TYPE_CLASS_TEXT);
		hideIcon(codeView);
		// Typed ID numbers are capped at 18 characters; full validation is left to
		// IDCardUtil.idCardValidate in isID.
		InputFilter[] filters = {new InputFilter.LengthFilter(18)};
		idCardEditText.setFilters(filters);
		confirm = view.findViewById(res.id("xdcn_greenBtn"));
		confirm.setText("确定");
		confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				doRealName();
			}
		});
	}

	/**
	 * Any name of at least one character passes; the text is not trimmed, so whitespace counts
	 * toward that length.
	 */
	private boolean isName(String name) {
		if (name.length() < 1) {
			showToast("请输入姓名");
			return false;
		}
		return true;
	}

	private boolean isID(String idCard) {
		if (!IDCardUtil.idCardValidate(idCard)) {
			showToast("请输入正确的身份证号码!");
			return false;
		}
		return true;
	}

	/**
	 * The name is checked before the ID, so only the first failing field shows its toast, and
	 * nothing is sent until both pass.
	 */
	private void doRealName() {
		String name = nameEditText.getText().toString();
		String idCard = idCardEditText.getText().toString();
		if (!isName(name)) {
			return;
		}
		if (!isID(idCard)) {
			return;
		}
        loading.show();
		LoginService loginService = (LoginService) CnSDKManager.get().getServiceContext()
				.getService(CnSDKServiceType.LOGIN);
		// identity takes the ID number first and the name second, the reverse of the field order
		// on screen.
		loginService.identity(idCard,name, new CnListener() {
			@Override
			public void onSucceed() {
				loading.dismiss();
				getViewService().closeActivity();
			}
			@Override
			public void onFail(ErrorMsg msg) {
                loading.dismiss();
				showAlert("实名认证失败",msg.getMsg(), msg.getCode());
			}
		});
	}

	private ViewService getViewService() {
		return (ViewService) CnSDKManager.get().getServiceContext()
				.getService(CnSDKServiceType.VIEW);
	}


	@Override
	public void onDestroy() {
		// The request may still be in flight when the fragment is destroyed, so the indicator is
		// dismissed here before the base class tears down.
		if (loading!=null){
            loading.dismiss();
        }
		super.onDestroy();
	}

}
