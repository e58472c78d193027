/*
 * Connects the framework's BaseSDK, ILoginSDK and IPaySDK interfaces to CnSDK for login, payment,
 * analytics upload and activity lifecycle events. subInit starts CnSDK, and on success it stores
 * CnSDK's init data in XdManager before reporting initSucceed. Login, logout and pay forward to
 * CnSDK and pass its callbacks back to the caller's listeners. Login and logout also record the
 * last login type through XAndroidUtils.
 */
package com.sdk.xdcn;

import android.content.Intent;

import com.xd.XParam;
import com.xd.android.XAndroidManager;
import com.xd.android.XAndroidUtils;
import com.xd.framework.XdManager;
import com.xd.log.XLog;
import com.xd.result.ErrorMsg;
import com.xd.sdk.AccountType;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.BaseSDK;
import com.xd.sdk.SDKResultCode;
import com.xd.sdk.SDKType;
import com.xd.sdk.login.ILoginSDK;
import com.xd.sdk.login.SDKExitListener;
import com.xd.sdk.login.SDKLoginListener;
import com.xd.sdk.login.SDKLoginResult;
import com.xd.sdk.pay.IPaySDK;
import com.xd.sdk.pay.SDKPayListener;
import com.xd.sdk.pay.SDKPayParams;
import com.telsavan.module.login.LoginResult;
import com.telsavan.open.CnSDK;
import com.telsavan.open.CnSDKInitListener;
import com.telsavan.open.CnSDKLoginListener;
import com.telsavan.open.CnSDKPayListener;

import java.util.List;

public class XXdcnSDK extends BaseSDK implements ILoginSDK, IPaySDK {
	XXdcnSDK(SDKType type){
    	super(type);
    }


	@Override
	protected void subInit() {
		CnSDK.init(getActivity(),getEnvMode(),new CnSDKInitListener() {

			@Override
			public void onSucceed() {
				// The init data is read only after CnSDK reports success, and it is stored before
				// initSucceed is called.
				String initData = CnSDK.getCnSDKData().getInitData();
				XdManager.get().getXdData().setInitData(initData);
				XLog.d("XCnSDK","init data succees:"+initData);
				initSucceed();
			}

			@Override
			public void onFail(ErrorMsg err) {
				XLog.d("XCnSDK","init failed");
				initFail(err);
			}
		});
	}

	@Override
	public void login(final SDKLoginListener listener, List<XParam> params) {
		// The account type name comes from the first parameter's value via String.valueOf, so a
		// null value becomes the text "null" and fails the check below.
		final String typeName = String.valueOf(params.get(0).getValue());
		log("开始登录: " + typeName);
		boolean isContains = false;
		// The name must equal an AccountType constant exactly, including case, which keeps
		// AccountType.valueOf below from throwing.
		for (AccountType type : AccountType.values()){
			if(type.name().equals(typeName)){
				isContains = true;
				break;
			}
		}
		// For an unsupported type the user sees a tip and the listener gets LOGIN_FAIL, and
		// CnSDK.login is never called.
		if(!isContains){
			log("不支持该账号类型登录: " + typeName);
			XAndroidUtils.showTips(XAndroidManager.getIns().getCurrActivity(),"不支持该账号类型登录");
			listener.loginFail(ErrorMsg.fromCode(SDKResultCode.LOGIN_FAIL));
			return;
		}
		CnSDK.login(getActivity(), AccountType.valueOf(typeName),new CnSDKLoginListener() {
			@Override
			public void loginSucceed(LoginResult result) {
				log("sdk登录成功");
				SDKLoginResult loginResult = new SDKLoginResult(getType());
				loginResult.setLoginResult(result);
				listener.loginSucceed(loginResult);
				// XD_CN is recorded as the last login type only after the listener has been told
				// of the success.
				XAndroidUtils.setLastLoginType(getActivity(),SDKType.XD_CN);
			}
			@Override
			public void loginFail(ErrorMsg err) {
				log("sdk登录失败");
				listener.loginFail(err);
			}

			@Override
			public void onBindAccount(boolean result) {

			}
			@Override
			public void onLogout() {
				log("sdk退出登录成功");
				// A logout started from inside CnSDK resets the last login type to DEFAULT before
				// the listener is told, matching what logout() does.
				XAndroidUtils.setLastLoginType(getActivity(),SDKType.DEFAULT);
				listener.onLogout();
			}

            // Requests from CnSDK to log in to, or log out of, another SDK type are passed to the
            // caller's listener unchanged.
            @Override
            public void callSdkLogin(SDKType type) {
                listener.callSdkLogin(type);
            }

            @Override
            public void callSdkLogout(SDKType type) {
                listener.callSdkLogout(type);
            }
        });
	}

	@Override
	public void logout() {
		CnSDK.logout();
		XAndroidUtils.setLastLoginType(getActivity(),SDKType.DEFAULT);
	}

	@Override
	public void exitSDK(SDKExitListener listener) {
		// Exit does not go through CnSDK: the listener is told straight away to exit the game.
		listener.onGameExit();
	}

	@Override
	public void pay(SDKPayParams orderInfo, final SDKPayListener listener) {
		// The order details go to CnSDK unchanged, and each CnSDK result is passed one to one to
		// the caller's listener.
		CnSDK.pay(getActivity(),orderInfo,new CnSDKPayListener() {
			@Override
			public void onSucceed() {
				listener.onSucceed();
			}

			@Override
			public void onFail(ErrorMsg err) {
				listener.onFail(err);
			}
		});
	}

	@Override
	public void uploadData(AnalysisData data) {
		CnSDK.uploadData(data);
	}

	@Override
	protected void subDestroy() {

	}

	/**
	 * Each activity lifecycle callback is passed straight to CnSDK with no added logic.
	 */
	@Override
	public void onStart() {
		CnSDK.onStart();
	}


	@Override
	public void onRestart() {
		CnSDK.onRestart();
	}

	@Override
	public void onResume() {
		CnSDK.onResume();
	}

	@Override
	public void onPause() {
		CnSDK.onPause();
	}

	@Override
	public void onStop() {
		CnSDK.onStop();
	}

	@Override
	public void showRealName() {
		CnSDK.showRealName();
	}
	@Override
	public void onNewIntent(Intent intent){
		CnSDK.onNewIntent(intent);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		CnSDK.onActivityResult(requestCode,resultCode,data);
	}
}
