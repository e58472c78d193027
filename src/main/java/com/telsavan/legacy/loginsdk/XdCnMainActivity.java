/*
 * Hosts the login-flow screens as fragments swapped into a single container, and offers static
 * show methods that callers use without holding an activity. The static instance field, set in
 * onCreate and cleared in onDestroy, is how these methods reach the live activity. When there is
 * none, several of them store a code in showViewCode, which onCreate reads once to open that
 * screen and then resets. The back key is ignored, and every touch first goes to
 * DropdownView.closeAtPoint.
 */
package com.telsavan.legacy.loginsdk;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.sagegame.util.Res;
import com.sagegame.util.SdkUtil;
import com.sagegame.util.SharePerencesUtil;
import com.telsavan.legacy.fragment.GAAuthorityFragment;
import com.telsavan.legacy.fragment.GABindPhoneFragment;
import com.telsavan.legacy.fragment.GAForgetPasswordFragment;
import com.telsavan.legacy.fragment.GALoginFragment;
import com.telsavan.legacy.fragment.GANeedbindFragment;
import com.telsavan.legacy.fragment.GAPhoneLoginFragment;
import com.telsavan.legacy.fragment.GARealNameFragment;
import com.telsavan.legacy.fragment.GARegisterFragment;
import com.telsavan.legacy.fragment.GARegisterSuccessFragment;
import com.telsavan.legacy.fragment.GAResetPasswordFragment;
import com.telsavan.legacy.fragment.GAbindresultFragment;
import com.telsavan.legacy.fragment.SGAutoLoginFragment;
import com.telsavan.legacy.view.DropdownView;

public class XdCnMainActivity extends Activity {

    /**
     * Codes for showViewCode. They are not contiguous: 4 is not defined, and SELECTLOGINVIEW opens
     * nothing in onCreate.
     */
    private static final int SELECTLOGINVIEW = 1;
    private static final int LOGINVIEW = 2;
    private static final int USERCENTERVIEW = 3;
    private static final int BINDVIEW = 5;
    private static final int YKBINDVIEW = 6;
    private static final int NEEDBINDVIEW = 7;
    private static final int AUTOLOGINVIEW = 8;
    private static final int REALNAMEVIEW = 9;
    // 界面尚未创建时待显示的界面
    private static int showViewCode = 0;

    private static XdCnMainActivity instance = null;
    private FragmentManager fgManager;
    private Res res;

    protected Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        res = SdkUtil.getInstance().getRes();
        setContentView(res.layout("xdcn_activity_mainview"));
        fgManager = getFragmentManager();
        instance = this;
        // For example, if showRealNameView runs before the activity exists, it stores 9, and this
        // switch then opens GARealNameFragment. NEEDBINDVIEW and AUTOLOGINVIEW both open the
        // auto-login view.
        switch (showViewCode) {
            case SELECTLOGINVIEW:
                break;
            case LOGINVIEW:
                showLoginView();
                break;
            case USERCENTERVIEW:
                showUserCenterView();
                break;
            case BINDVIEW:
                showBindPhoneView();
                break;
            case YKBINDVIEW:
                showYKBindPhoneView();
                break;
            case NEEDBINDVIEW:
            case AUTOLOGINVIEW:
                showAutoLoginView();
                break;
            case REALNAMEVIEW:
                showRealNameView();
                break;
        }
        // Reset so that a later recreation of the activity does not replay the same screen.
        showViewCode = 0;
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        // Results for request code 123 are consumed here; any other code goes to the fragment last
        // shown, if there is one.
        if (code != 123) {
            if (fragment != null) {
                fragment.onRequestPermissionsResult(code, permissions, grantResults);
            }
            return;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The dropdown sees each touch before normal dispatch, and the return value is still the
        // one super computes.
        DropdownView.getInstance(this).closeAtPoint(event);
        return super.dispatchTouchEvent(event);
    }

    public static void showActivity() {
        if (instance == null) {
            return;
        }
        instance.setVisible(true);
    }

    public static void hideActivity() {
    }

    /**
     * Returns the container view that fragments are placed in, not a Fragment, or null when no
     * activity is alive.
     */
    public static View getMainFragment() {
        if (instance != null) {
            return instance.findViewById(instance.res.id("xdcn_activity_main_container"));
        } else {
            return null;
        }
    }

    /**
     * Root view of the activity layout, where shared controls such as the switch-account button
     * live; null without an instance.
     */
    public static View getActivityLayout() {
        if (instance != null) {
            return instance.findViewById(instance.res.id("xdcn_activity_view"));
        } else {
            return null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is not passed on to Activity.onKeyDown, so the default back handling never starts
        // from this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The instance is cleared first, so static calls made during teardown are queued or
        // ignored instead of reaching a dying activity; preferences are then saved.
        instance = null;
        SharePerencesUtil.getInstance().saveParams();
        super.onDestroy();
    }

    /**
     * Remembers the fragment for permission forwarding and replaces the container's content.
     * commitAllowingStateLoss commits even after state has been saved, but the change can then be
     * lost if the activity is restored.
     */
    public void showFragment(Fragment fragment) {
        if (instance == null) {
            return;
        }
        this.fragment = fragment;
        fgManager.beginTransaction().replace(res.id("xdcn_activity_main_container"), fragment).commitAllowingStateLoss();
    }

    /**
     * 登录界面
     */
    public static void showLoginView() {
        Log.d("GameMainActivity","showLoginView");
        if (instance != null) {
            Log.d("viewService","showLoginView111");
            instance.showFragment(new GALoginFragment());
        } else {
            Log.d("viewService","showLoginView222");
            showViewCode = LOGINVIEW;
        }
    }

    /**
     * 自动登陆界面
     */
    public static void showAutoLoginView() {
        if (instance != null) {
            instance.showFragment(new SGAutoLoginFragment());
        } else {
            showViewCode = AUTOLOGINVIEW;
        }
    }

    /**
     * 需要绑定的界面(眺望绑定)
     */
    public static void showNeedbindView() {
        if (instance != null) {
            instance.showFragment(new GANeedbindFragment());
        } else {
            showViewCode = NEEDBINDVIEW;
        }
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * 绑定成功结果界面
     *
     * @param name
     */
    public static void showBindResultView(String name) {
        // Like the register, password and phone-login views, this one is dropped when no activity
        // exists rather than queued in showViewCode.
        if (instance != null) {
            instance.showFragment(GAbindresultFragment.newInstance(name));
        }
    }

    /**
     * 显示账号注册界面
     */
    public static void showRegisterView() {
        if (instance != null) {
            instance.showFragment(new GARegisterFragment());
        }
    }

    public static void showQuickRegisterView() {
    }

    /**
     * 显示账号注册成功界面
     */
    public static void showRegisterSuccessView() {
        if (instance != null) {
            instance.showFragment(new GARegisterSuccessFragment());
        }
    }

    /**
     * 显示找回密码界面
     */
    public static void showForgetPasswordView() {
        if (instance != null) {
            instance.showFragment(new GAForgetPasswordFragment());
        }
    }

    /**
     * 显示手机登录界面
     */
    public static void showPhoneLoginView() {
        if (instance != null) {
            instance.showFragment(new GAPhoneLoginFragment());
        }
    }

    /**
     * 显示用户中心界面
     */
    public static void showUserCenterView() {
        if (instance == null) {
            showViewCode = USERCENTERVIEW;
        }
    }

    /**
     * 显示手机绑定界面
     */
    public static void showBindPhoneView() {
        if (instance != null) {
            instance.showFragment(new GABindPhoneFragment());
        } else {
            showViewCode = BINDVIEW;
        }
    }

    /**
     * 显示App权限复制界面
     */
    public static void showAuthorityView() {
        if (instance != null) {
            instance.showFragment(new GAAuthorityFragment());
        } else {
            showViewCode = BINDVIEW;
        }
    }

    /**
     * 显示实名认证界面
     */
    public static void showRealNameView() {
        if (instance != null) {
            instance.showFragment(new GARealNameFragment());
        } else {
            showViewCode = REALNAMEVIEW;
        }
    }

    public static void showYKBindPhoneView() {
        if (instance == null) {
            showViewCode = YKBINDVIEW;
        }
    }

    /**
     * 显示修改密码界面
     */
    public static void showResetPasswordView() {
        if (instance != null) {
            instance.showFragment(new GAResetPasswordFragment());
        }
    }

    public static void closeActivity() {
        if (instance != null) {
            instance.finish();
        }
    }

    public static Activity getInstance() {
        // May return null between onDestroy and the next onCreate.
        return instance;
    }

}
