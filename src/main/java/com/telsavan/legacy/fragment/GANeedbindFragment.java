/*
 * Shows a prompt advising an account-mode player to bind a phone. After the base setup, it calls
 * XdCnMainActivity.showActivity and fills a text view with two-colour HTML advice. Back and the
 * first button both finish the hosting activity. The register button switches to the view opened
 * by XdCnMainActivity.showYKBindPhoneView.
 */
package com.telsavan.legacy.fragment;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;

public class GANeedbindFragment extends BaseFragment {

    /**
     * Static, so these values are shared by every instance of this class, not tied to one screen.
     */
    private static String newAcc, newPwd;
    private EditText userEdit, pwdEdit;
    private AccountInfo accountInfo;

    @Override
    protected View getView(LayoutInflater inflate, ViewGroup root) {
        return inflate.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_needbind"), root, false);
    }

    @Override
    protected void initView(View v) {
        super.initView(v);
        XdCnMainActivity.showActivity();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        title.setText("账号登录");

        TextView tv = v.findViewById(res.id("xdcn_mytextView"));
        // The single-argument setTextSize uses scaled-pixel (sp) units, so 18 follows the user's
        // font-size setting.
        tv.setTextSize(18);

        String text = "<font color='#6c6c6c'>亲爱的玩家，账号模式下无法有效保证游戏数据的安全。" +
                "为保障您的虚拟财产安全，强烈建议你：" +
                "</font><font color='#EB6100'>绑定手机</font>";

        // Html.fromHtml turns the font tags into colour spans, so the grey advice and the orange
        // "bind phone" call to action render in one TextView.
        tv.setText(Html.fromHtml(text));

        Button button = v.findViewById(res.id("xdcn_getpwd"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        Button reg = v.findViewById(res.id("xdcn_regbutton"));
        reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XdCnMainActivity.showYKBindPhoneView();
            }
        });
    }
}
