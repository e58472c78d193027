/*
 * Builds the password-recovery screen: a phone field, a code row with a send-code button added by
 * addCodeBtn, a new-password field and a confirm button. Sending a code validates the phone number
 * and then shows the loading dialog. Confirm checks the code and then the password before showing
 * the same dialog. Both the back button and the account-login link return to the login view
 * through XdCnMainActivity's static call instead of finishing the activity.
 */
package com.telsavan.legacy.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sagegame.util.SdkUtil;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;

public class GAForgetPasswordFragment extends BaseFragment {

    private EditText userEdit, pwdEdit, codeEdit;
    private View inputFirst, inputSecond, codeView;
    private Button confirm;
    /**
     * user holds the phone text from the last send-code tap, stored before validation, so a
     * rejected number is still kept here.
     */
    private String user, phone, code;

    @Override protected View getView(LayoutInflater inflate, ViewGroup root) {
        return inflate.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_forgetpassword"), root, false);
    }

    @Override protected void initView(View v) {
        super.initView(v);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back stays inside the SDK flow by switching to the login view; the bind-phone
                // screen closes the activity instead.
                XdCnMainActivity.showLoginView();
            }
        });
        title.setText("手机验证");
        inputFirst = v.findViewById(res.id("xdcn_userView"));
        userEdit = getPhoneEditText(inputFirst);
        inputSecond = v.findViewById(res.id("xdcn_codeView"));
        codeEdit = getCodeEditText(inputSecond);
        LinearLayout layout = inputSecond.findViewWithTag("xdcn_layout");
        // addCodeBtn returns the view it placed beside the code field, and that view's taps are
        // routed to sendCode.
        codeView = addCodeBtn(layout, codeEdit);
        codeView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendCode(v);
            }
        });
        View pwdView = v.findViewById(res.id("xdcn_pwdView"));
        pwdEdit = getPasswordEditText(pwdView);
        confirm = v.findViewById(res.id("xdcn_greenBtn"));
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                findBack();
            }
        });
        TextView login = v.findViewById(res.id("xdcn_account_login"));
        login.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                XdCnMainActivity.showLoginView();
            }
        });
    }

    private void sendCode(final View btn) {
        user = userEdit.getText().toString();
        if (!isPhoneNumber(user)) return;

        loading.show();

    }

    private void findBack() {
        String pwd = pwdEdit.getText().toString();
        String code = codeEdit.getText().toString();

        // The code is checked before the new password, so with both invalid only the code check
        // runs.
        if (!isCode(code)) return;
        if (!isPassword(pwd)) return;

        loading.show();

    }
}
