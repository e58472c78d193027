/*
 * Builds a phone-verification screen on top of BaseFragment's shared header, input helpers and
 * loading dialog. After the base setup, back closes the hosting activity, and the phone and code
 * fields are taken from their included rows. The timer button checks only that the phone text is
 * 11 characters long before starting BaseFragment's countdown on itself. Confirm runs bindPhone,
 * which validates phone and code with the base-class checks and then shows the loading dialog.
 */
package com.telsavan.legacy.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.sagegame.util.SdkUtil;

public class GABindPhoneFragment extends BaseFragment {

    private EditText phoneEditText;
    private EditText codeEditText;
    private Button confirm;
    private LinearLayout layout;

    @Override protected View getView(LayoutInflater inflate, ViewGroup root) {
        return inflate.inflate(SdkUtil.getInstance().getRes().layout("xdcn_fragment_bindphone"), root, false);
    }

    @Override protected void initView(View v) {
        // super.initView must run first because backButton, title, res and loading are not
        // declared here and are used just below.
        super.initView(v);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                getActivity().finish();
            }
        });
        title.setText("手机验证");
        View phoneView = v.findViewById(res.id("xdcn_phoneView"));
        phoneEditText = getPhoneEditText(phoneView);
        View codeView = v.findViewById(res.id("xdcn_codeView"));
        codeEditText = getCodeEditText(codeView);
        layout = codeView.findViewWithTag("xdcn_layout");
        RadioButton button = v.findViewWithTag("xdcn_foregetbtn");
        button.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                String phone = phoneEditText.getText().toString();

                // Only the length is tested, so any 11 characters pass; e.g. "1380013800" has 10
                // characters, shows "please enter an 11-digit phone number" and returns before the
                // timer starts.
                if (phone.length() != 11) {
                    Toast.makeText(getActivity(), "请输入11位手机号码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cast to Button holds because RadioButton is a subclass of Button.
                startTimer((Button) v);
            }
        });


        confirm = v.findViewById(res.id("xdcn_confirm"));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                bindPhone();
            }
        });
    }

    private void sendCode(final View btn) {
        String username = phoneEditText.getText().toString();
        String cpw = codeEditText.getText().toString();

        if (username.equals("")) {
            showToast("用户名不能为空");
            return;
        }

        if (!isPassword(cpw)) return;

        loading.show();

    }

    private void bindPhone() {
        String phone = phoneEditText.getText().toString();
        String code = codeEditText.getText().toString();

        // Phone is validated before code, and each check stops the method on false, so with both
        // invalid only the phone check runs.
        if (!isPhoneNumber(phone)) return;
        if (!isCode(code)) return;

        loading.show();

    }
}
