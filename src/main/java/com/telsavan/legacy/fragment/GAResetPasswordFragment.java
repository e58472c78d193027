/*
 * Collects an old password, a new one and its confirmation, and checks them locally before showing
 * the loading indicator. The back button returns to the user center view, and the confirm button
 * runs reset.
 */
package com.telsavan.legacy.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.sagegame.util.SdkUtil;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;

public class GAResetPasswordFragment extends BaseFragment {

    private EditText pwdEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    @Override
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_resetpassword"), container,
                false);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XdCnMainActivity.showUserCenterView();
            }
        });
        title.setText("修改密码");
        // All three rows come from getPasswordEditText, so only the hints set here tell them
        // apart.
        pwdEdit = getPasswordEditText(view.findViewById(res.id("xdcn_pwdView")));
        pwdEdit.setHint("输入旧密码");
        newPwdEdit = getPasswordEditText(view.findViewById(res.id("xdcn_newpwdView")));
        newPwdEdit.setHint("输入新密码");
        confirmPwdEdit = getPasswordEditText(view.findViewById(res.id("xdcn_confirmpwdView")));
        confirmPwdEdit.setHint("再输入密码");
        Button confirm = view.findViewById(res.id("xdcn_confirm"));
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });
    }

    /**
     * Checks stop at the first failure: each field needs at least 6 characters, the confirmation
     * must equal the new password, and the new password must differ from the old one. For example,
     * an old password "abc123" with the new password and confirmation both "abc123" passes every
     * length and match check and is rejected only by the last one. Text is not trimmed, so spaces
     * count toward the length.
     */
    private void reset() {
        String old_password = pwdEdit.getText().toString();
        String new_password = newPwdEdit.getText().toString();
        String confirm_password = confirmPwdEdit.getText().toString();
        if (old_password.length() < 6) {
            Toast.makeText(getActivity(), "密码少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (new_password.length() < 6) {
            Toast.makeText(getActivity(), "新密码少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirm_password.length() < 6) {
            Toast.makeText(getActivity(), "密码少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!new_password.equals(confirm_password)) {
            Toast.makeText(getActivity(), "两次密码输入不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        if (old_password.equals(new_password)) {
            Toast.makeText(getActivity(), "新旧密码一致", Toast.LENGTH_SHORT).show();
            return;
        }
        loading.show();
    }
}
