/*
 * Confirms that a phone number was bound and tells the user to log in with it from now on.
 * newInstance stores the phone. initView shows the hosting activity and renders an HTML message
 * with the phone in a highlight colour, and both the back button and the main button finish the
 * activity.
 */
package com.telsavan.legacy.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sagegame.util.SdkUtil;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;

public class GAbindresultFragment extends BaseFragment {

	private String phone;
	
	public static GAbindresultFragment newInstance(String phone) {
		GAbindresultFragment f = new GAbindresultFragment();
		// The phone is held in a plain field, so it must be set through newInstance before
		// initView builds the message.
		f.phone=phone;
		return f;
	}

	@Override
	protected View getView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_bindresult"), container,
				false);
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		XdCnMainActivity.showActivity();
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		title.setText("账号登录");
		TextView textView = view.findViewById(res.id("mytextView"));
		String text="";
		// sgameTag selects between two wordings; both place phone in an orange span between grey
		// text.
		if (sgameTag) {
			text = "<font color='#6c6c6c'>您已成功“绑定手机号” 并升级为平台账号，以后请您使用</font><font color='#EB6100'>"+ phone + "</font><font color='#6c6c6c'>登陆游戏。</font>";
		}else {
			text = "<font color='#6c6c6c'>您已成功“绑定手机号” 并升级为6873平台账号，以后请您使用</font><font color='#EB6100'>"+ phone + "</font><font color='#6c6c6c'>登陆游戏。</font>";
		}
		// setTextSize(float) uses sp units.
		textView.setTextSize(18);
		textView.setText(Html.fromHtml(text));
		Button regButton = view.findViewById(res.id("xdcn_regbutton"));
		regButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

}
