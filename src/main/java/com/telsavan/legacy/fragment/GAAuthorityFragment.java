/*
 * Phone verification screen built from the xdcn_fragment_authority layout: a phone row with an
 * appended get-code button, a code row and a confirm button. Get-code validates the number and
 * starts the cooldown on the button; confirm validates the phone and the 4-digit code and then
 * shows the loading dialog. The close button closes the main activity, and the back button is
 * hidden. With sgameTag set, the main fragment view is re-laid out to wrap its content, centered
 * with 5-pixel margins.
 */
package com.telsavan.legacy.fragment;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;

/**
 * 手机号验证界面
 */
public class GAAuthorityFragment extends BaseFragment {

    private LinearLayout layout;

    private FrameLayout.LayoutParams flp;
    private Button confirm;

    private EditText phoneEditText;
    private EditText codeEditText;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        Res res = SdkUtil.getInstance().getRes();
        return inflater.inflate(res.layout("xdcn_fragment_authority"), container, false);
    }

    @Override
    protected void initView(View v) {
        // Called first, so that loading and the inherited fields exist before the listeners below
        // can use them.
        super.initView(v);

        if (sgameTag) {
            View mainView = XdCnMainActivity.getMainFragment();
            if (null != mainView) {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);

                // The main view's previous layout params are kept in flp before they are replaced.
                flp = (FrameLayout.LayoutParams) mainView.getLayoutParams();
                lp.gravity = Gravity.CENTER;
                lp.leftMargin = 5;
                lp.rightMargin = 5;
                lp.topMargin = 5;
                lp.bottomMargin = 5;

                mainView.setLayoutParams(lp);
            }
        }

        View close = v.findViewById(res.id("xdcn_close"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                XdCnMainActivity.closeActivity();
            }
        });

        final View phoneView = v.findViewById(res.id("xdcn_phoneView"));
        if (sgameTag) {
            phoneView.setBackgroundResource(res.drawable("xdcn_bg_gray_rounded"));
        }

        phoneEditText = getPhoneEditText(phoneView);
        hideIcon(phoneView);
        // Overrides the hint that getPhoneEditText set.
        phoneEditText.setHint("请输入手机号码");

        layout = phoneView.findViewWithTag("xdcn_layout");

        // This local hides the inherited backButton field, which holds the xdcn_close view. Here
        // it is the separate xdcn_back view, made invisible while still keeping its space.
        Button backButton = v.findViewById(res.id("xdcn_back"));
        backButton.setVisibility(View.INVISIBLE);
        // The code button is appended to the phone row's xdcn_layout child and reweights
        // phoneEditText to share that row.
        final TextView code = addCodeBtn(layout, phoneEditText);
        code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uName = phoneEditText.getText().toString();
                // isPhoneNumber has already shown the toast, so an invalid number starts no
                // cooldown.
                if (!isPhoneNumber(uName)) {
                    return;
                }
                startTimer(code);
            }
        });

        View codeView = v.findViewById(res.id("xdcn_codeView"));

        codeEditText = getCodeEditText(codeView);
        hideIcon(codeView);
        codeEditText.setHint("请输入收到的验证码");

        confirm = v.findViewById(res.id("xdcn_greenBtn"));
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
    }

    private void sendCode(View v) {
        String phoneNumber = phoneEditText.getText().toString();
        String password = codeEditText.getText().toString();

        if (phoneNumber.equals("")) {
            showToast("用户名不能为空");
            return;
        }

        if (!isPassword(password)) {
            return;
        }

        loading.show();
    }

    /**
     * Stops at the first failing check, whose validator has already shown a toast: an 11-digit
     * phone first, then a 4-digit code. Only after both pass is the loading dialog shown.
     */
    private void bindPhone() {
        String phoneNumber = phoneEditText.getText().toString();
        String verification = codeEditText.getText().toString();

        if (!isPhoneNumber(phoneNumber)) {
            return;
        }

        if (!isCode(verification)) {
            return;
        }

        loading.show();
    }

}
