/*
 * Base class for SDK fragments. onCreateView fetches the shared Res, asks the subclass for its
 * root view through getView, then passes it to initView, which binds the close button and title by
 * resource id and builds the loading dialog. The other members are helpers that subclasses call
 * from initView: field-row setup by view tag, input validators that toast the first problem and
 * return false, builders that add a code, dropdown or show-password button to a row, and a
 * send-code cooldown timer. onDestroy closes the dropdown popup.
 */
package com.telsavan.legacy.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sagegame.util.CheckString;
import com.sagegame.util.DialogUtil;
import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;
import com.xd.android.IDialogBtnInfo;
import com.xd.android.XAndroidUtils;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.legacy.loginsdk.Setting;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.legacy.view.DropdownView;
import com.telsavan.module.login.LoginService;
import com.telsavan.util.TimerUtil;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

    /**
     * Created in initView for the host activity; subclasses call show on it once input passes
     * validation.
     */
    protected Dialog loading = null;
    /**
     * When true, the field helpers hide each row's icon instead of setting its drawable;
     * subclasses also branch on it for layout.
     */
    protected boolean sgameTag = false;
    /**
     * The dropdown set up by addDropdownBtn, kept so that onDestroy can close its popup.
     */
    protected DropdownView drop = null;
    protected Res res;

    protected TextView title;
    protected Button backButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Res must be set before getView and initView, which resolve layouts, ids and drawables
        // through it.
        res = SdkUtil.getInstance().getRes();
        View v = getView(inflater, container);
        initView(v);
        return v;
    }

    /**
     * Subclasses override this to inflate their layout; initView reads views from the returned
     * root.
     */
    protected View getView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    protected void initView(View v) {
        // Looked up by resource name through Res; a layout without these ids leaves the fields
        // null.
        backButton = v.findViewById(res.id("xdcn_close"));

        title = v.findViewById(res.id("xdcn_title"));
        loading = DialogUtil.createLoadingDialog(getActivity());
    }

    //子类fragment异步回调，防止出现未绑定宿主activity和空指针异常
    protected void runOnUiThread(Runnable r) {
        // getActivity is null once the fragment is detached, so late callbacks are dropped instead
        // of posted.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        } else {
            activity.runOnUiThread(r);
        }
    }

    /**
     * 弹出提示信息
     *
     * @param msg  提示信息
     * @param code 错误id
     * @param tips 弹窗标题
     */
    protected void showAlert(String tips, String msg, final int code) {
        // Codes 215 and 216 replace the caller's title with a fixed heading; any other code keeps
        // tips.
        if (code == 215 || code == 216) {
            tips = "健康游戏提示";
        }

        XAndroidUtils.showDialog(this.getActivity(), msg, false, new IDialogBtnInfo() {

            // Pressing the button logs out through LoginService only for code 215; code 216
            // changes the title alone.
            @Override
            public void onClick() {
                //错误码215时退出登录
                if (code == 215) {
                    ((LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN)).logout();
                }
            }

            @Override
            public String getDesc() {
                return "确定";
            }

        }, tips);

    }

    /**
     * Each field helper expects v to hold child views tagged xdcn_icon, xdcn_textType and
     * xdcn_editText; a missing tag gives null and a crash at the first call on it. This one labels
     * the row as an account and uses plain text input.
     */
    protected EditText getUserEditText(View v) {
        ImageView icon = v.findViewWithTag("xdcn_icon");
        if (sgameTag) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(res.drawable("xdcn_ui_yonghu"));
        }

        TextView textType = v.findViewWithTag("xdcn_textType");
        textType.setVisibility(View.VISIBLE);
        textType.setText("账号：");

        EditText edit = v.findViewWithTag("xdcn_editText");
        edit.setInputType(InputType.TYPE_CLASS_TEXT);
        edit.setHint("请输入账号");
        return edit;
    }

    /**
     * The input type set here is the exact value addViewPasswordBtn compares against, so changing
     * it stops the show-password toggle from recognizing the hidden state.
     */
    protected EditText getPasswordEditText(View v) {
        ImageView icon = v.findViewWithTag("xdcn_icon");
        if (sgameTag) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(res.drawable("xdcn_ui_mima"));
        }

        TextView textType = v.findViewWithTag("xdcn_textType");
        textType.setVisibility(View.VISIBLE);
        textType.setText("密码：");

        EditText edit = v.findViewWithTag("xdcn_editText");
        edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        edit.setHint("请输入密码");
        return edit;
    }

    /**
     * Uses the phone keypad for the numeric code that isCode checks later.
     */
    protected EditText getCodeEditText(View v) {
        ImageView icon = v.findViewWithTag("xdcn_icon");
        if (sgameTag) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(res.drawable("xdcn_ui_yanzhengma"));
        }

        EditText edit = v.findViewWithTag("xdcn_editText");
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setHint("请填写手机验证码");
        TextView textType = v.findViewWithTag("xdcn_textType");
        textType.setVisibility(View.VISIBLE);
        textType.setText("验证：");
        return edit;
    }

    /**
     * Unlike the account, password and code helpers, this one leaves the xdcn_textType label as
     * the layout has it. The key listener limits input to digits and x or X, which allows ID
     * numbers that end in X.
     */
    protected EditText getIdCardEditText(View v) {
        ImageView icon = v.findViewWithTag("xdcn_icon");
        if (sgameTag) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(res.drawable("xdcn_ui_yanzhengma"));
        }

        EditText edit = v.findViewWithTag("xdcn_editText");
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setHint("请输入身份证号码");
        edit.setKeyListener(DigitsKeyListener.getInstance("0123456789xX"));
        return edit;
    }

    /**
     * 获取手机的EditText
     */
    protected EditText getPhoneEditText(View v) {
        // This helper also leaves the xdcn_textType label untouched; callers here hide it with
        // hideIcon.
        ImageView icon = v.findViewWithTag("xdcn_icon");
        if (sgameTag) {
            icon.setVisibility(View.GONE);
        } else {
            icon.setImageResource(res.drawable("xdcn_phoneicon"));
        }

        EditText edit = v.findViewWithTag("xdcn_editText");
        edit.setInputType(InputType.TYPE_CLASS_PHONE);
        edit.setHint("请填写手机号");
        return edit;
    }

    /**
     * 验证手机号
     */
    protected boolean isPhoneNumber(String number) {
        // Valid only at exactly 11 characters that CheckString.isNumber accepts. A 10-digit entry
        // fails the length check, and an 11-character entry with a letter fails the digit check,
        // each with its own toast. number must be non-null.
        if (number.length() == 11) {
            boolean b = CheckString.isNumber(number);
            if (!b) {
                showToast("请输入有效的手机号码");
            }
            return b;
        } else {
            showToast("请输入11位手机号码");
            return false;
        }
    }

    /**
     * 验证账号
     */
    protected boolean isAccount(String account) {
        // Checks run in order and toast only the first failure: under 6 characters, then over 20,
        // then CheckString.isAccount. So 6 and 20 are both accepted lengths, and a 5-character
        // entry never reaches the character check.
        if (account.length() < 6) {
            showToast("输入账号不能少于6个字符");
            return false;
        } else {
            if (account.length() > 20) {
                showToast("输入账号不能多于20个字符");
                return false;
            } else {
                if (!CheckString.isAccount(account)) {
                    showToast("请输入英文数字组成的账号");
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    /**
     * 验证密码
     */
    protected boolean isPassword(String password) {
        // Uses the same inclusive 6 to 20 bounds and the same order as isAccount, with
        // CheckString.isPassword as the last check.
        if (password.length() < 6) {
            showToast("输入密码不能少于6个字符");
            return false;
        } else {
            if (password.length() > 20) {
                showToast("输入密码不能多于20个字符");
                return false;
            } else {
                if (!CheckString.isPassword(password)) {
                    showToast("请输入英文数字组成的密码");
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    protected boolean isSamePassword(String password1, String password2) {
        // Exact, case-sensitive comparison; password1 must be non-null.
        if (password1.equals(password2)) {
            return true;
        } else {
            showToast("两次输入密码不正确，请重新输入");
            return false;
        }
    }

    /**
     * 验证验证码
     */
    protected boolean isCode(String code) {
        // Requires exactly 4 characters, all accepted by CheckString.isNumber: "123" fails on
        // length and "12a4" fails on digits.
        if (code.length() != 4) {
            showToast("请输入4位验证码");
            return false;
        } else {
            if (!CheckString.isNumber(code)) {
                showToast("请输入4位数字验证码");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * 关闭edit icon
     */
    protected void hideIcon(View v) {
        // Hides both views whatever sgameTag is; subclasses call it after a field helper so that
        // only the text field remains in the row.
        ImageView icon = v.findViewWithTag("xdcn_icon");
        icon.setVisibility(View.GONE);
        TextView textType = v.findViewWithTag("xdcn_textType");
        textType.setVisibility(View.GONE);
    }

    /**
     * 成为游戏帐号
     */
    protected void doAccountLogin() {
        XdCnMainActivity.showLoginView();
    }

    /**
     * 在制定的布局添加"获取验证码"按钮
     *
     * @param l
     * @param e
     */
    protected TextView addCodeBtn(LinearLayout l, EditText e) {
        // Width 0 with weight 1 makes the row share space by weight. The field gets weight 1.5
        // below, so if these are the row's only weighted children the button takes 1/(1+1.5) = 40%
        // of the width and the field 60%.
        LinearLayout.LayoutParams codeBtnLp = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

        codeBtnLp.gravity = Gravity.CENTER;
        codeBtnLp.topMargin = 2;
        codeBtnLp.leftMargin = 2;
        codeBtnLp.rightMargin = 2;
        codeBtnLp.bottomMargin = 2;
        TextView codeBtn = new TextView(getActivity());
        codeBtn.setLayoutParams(codeBtnLp);
        codeBtn.setText("获取验证码");
        codeBtn.setGravity(Gravity.CENTER);
        codeBtn.setTextColor(Setting.getTextColor());
        codeBtn.setBackgroundResource(res.drawable("xdcn_bg_white"));
        codeBtn.setTextSize(15);
        // Appended last, so the button sits after the existing field in the row.
        l.addView(codeBtn);

        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.5f);

        ep.gravity = Gravity.CENTER;
        ep.setMargins(10, 0, 10, 0);
        e.setLayoutParams(ep);
        return codeBtn;
    }

    /**
     * 在制定布局添加dropdown按钮，并设置onclick监听
     *
     * @param l
     * @param e
     * @param list
     * @param ls
     */
    protected ImageButton addDropdownBtn(LinearLayout l, final EditText e, final ArrayList<String> list, DropdownView.OnClickDropdownViewListener ls) {
        // An empty list adds nothing, leaves the field's layout as it was and returns null, so
        // callers must allow for a null button.
        if (list.size() < 1) {
            return null;
        }

        LinearLayout.LayoutParams imgBtnLp = new LinearLayout.LayoutParams(
                60, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        imgBtnLp.gravity = Gravity.CENTER_VERTICAL;
        imgBtnLp.rightMargin = 15;

        ImageButton imgBtn = new ImageButton(getActivity());
        imgBtn.setLayoutParams(imgBtnLp);

        imgBtn.setImageResource(res.drawable("xdcn_dropdown"));
        imgBtn.setBackgroundColor(Color.TRANSPARENT);

        // Stored in the field so that onDestroy can close the popup later.
        drop = DropdownView.getInstance(getActivity());
        drop.setListener(ls);

        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The list reference is handed over on each click, so the dropdown shows the
                // contents as they are at click time.
                drop.setDataList(list);
                drop.show(e);
            }
        });
        drop.setNotCloseAtView(imgBtn);
        l.addView(imgBtn);

        // The button has a fixed width of 60 and weight 0, so all leftover row width goes to the
        // field with its weight of 3.0.
        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(
                270, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
        ep.gravity = Gravity.CENTER;
        ep.setMargins(10, 0, 10, 0);
        e.setLayoutParams(ep);
        return imgBtn;
    }

    /**
     * 在制定布局添加密码查看按钮，并设置onclick监听
     *
     * @param l
     * @param e
     */
    protected ImageButton addViewPasswordBtn(LinearLayout l, final EditText e) {

        LinearLayout.LayoutParams imgBtnLp = new LinearLayout.LayoutParams(
                60, LinearLayout.LayoutParams.WRAP_CONTENT, 0);
        ImageButton imgBtn = new ImageButton(getActivity());
        imgBtnLp.rightMargin = 15;
        imgBtn.setLayoutParams(imgBtnLp);

        imgBtn.setImageResource(res.drawable("xdcn_eye"));
        imgBtn.setBackgroundColor(Color.TRANSPARENT);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Only the exact hidden-password type that getPasswordEditText sets switches to
                // visible. Any other type, including visible, switches to hidden, so a field set
                // up another way is hidden on its first tap.
                if (e.getInputType() == (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                    e.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    e.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Puts the cursor back at the end of the text after the input type change.
                e.setSelection(e.getText().length());
            }
        });

        l.addView(imgBtn);

        LinearLayout.LayoutParams ep = new LinearLayout.LayoutParams(
                270, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);
        ep.gravity = Gravity.CENTER;
        ep.setMargins(10, 0, 10, 0);
        e.setLayoutParams(ep);
        return imgBtn;
    }

    /**
     * 开启验证码冷却时间
     */
    protected void startTimer(TextView codeBtn) {

        LoginService loginService = (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
        long millisInFuture = loginService.getSendCodeMillisInFuture();
        // A cooldown of 0 from LoginService is replaced by 60000 ms. For example, 30000 counts
        // down 30 s in 1000 ms steps through TimerUtil on codeBtn.
        millisInFuture = millisInFuture != 0 ? millisInFuture : 60000;

        TimerUtil timer = new TimerUtil(millisInFuture, 1000, codeBtn);
        timer.start();
    }

    protected void showToast(String txt) {

        Toast.makeText(getActivity(), txt, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // 关闭下拉弹窗
        if (drop != null) {
            drop.closePopWindow();
            // Cleared after closing, so the null check above skips it on any later call.
            drop = null;
        }

        super.onDestroy();
    }
}
