/*
 * Drives the SDK's secondary account screens inside a Robolectric-built login activity. It checks
 * that each static show call puts the expected fragment into the main container and that each form
 * rejects bad input on the device. setUp resets shared singletons, starts the game and has the
 * page call login. It then builds the login activity from the intent that call started and records
 * the backend request count. The helpers fill input rows and tap a button, reporting either a
 * showing dialog or the latest toast. The last test compares the request count with that baseline
 * to show that no form reached the backend.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.sagegame.util.SdkUtil;
import com.sdk.fyd.WebActivity;
import com.telsavan.legacy.fragment.GAAuthorityFragment;
import com.telsavan.legacy.fragment.GABindPhoneFragment;
import com.telsavan.legacy.fragment.GAForgetPasswordFragment;
import com.telsavan.legacy.fragment.GANeedbindFragment;
import com.telsavan.legacy.fragment.GAResetPasswordFragment;
import com.telsavan.legacy.fragment.GAbindresultFragment;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.xd.sdk.XdH5SDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J15: XdCnMainActivity's other screens and their local checks, which send nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    /**
     * The login activity under test; one test destroys it and replaces it with a new one built
     * without an intent.
     */
    private ActivityController<XdCnMainActivity> screen;
    /**
     * Backend request count at the end of setUp, the baseline the form test checks against at its
     * end.
     */
    private int requests;

    @Before
    public void setUp() {
        // Reset first so that singletons from an earlier test do not carry over into this one.
        TestSupport.resetSingletons();
        WebActivity game = TestSupport.startGame().get();
        ((XdH5SDK.JsBridge) TestSupport.bridge(game)).login("ACCOUNT");
        TestSupport.idle();
        // The login call started an activity, and building from getNextStartedActivity gives the
        // screen the exact intent the SDK sent.
        screen = Robolectric.buildActivity(XdCnMainActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        requests = TestSupport.backend().requests().size();
    }

    private View find(String id) {
        // Views are looked up by resource name through the SDK's own id lookup, not through R
        // constants.
        return screen.get().findViewById(SdkUtil.getInstance().getRes().id(id));
    }

    private Class<?> show(Runnable show) {
        show.run();
        // The show calls post their work, so the looper must idle before the container holds the
        // new fragment; the class returned is that of the fragment found there.
        TestSupport.idle();
        return screen.get().getFragmentManager().findFragmentById(SdkUtil.getInstance().getRes().id("xdcn_activity_main_container")).getClass();
    }

    /** The code button added at the end of an input row. */
    private View codeButton(String row) {
        // Each input row holds an inner layout tagged by name, and the code button is taken as
        // that layout's last child, so any child added after it would be picked instead.
        ViewGroup layout = (ViewGroup) find(row).findViewWithTag("xdcn_layout");
        return layout.getChildAt(layout.getChildCount() - 1);
    }

    /** Fills rows (id, text, ...), taps the button; the toast it gave, or "loading" when it went on. */
    private String tap(View button, String... rowsAndTexts) {
        // Arguments come in id/text pairs, so the count must be even: ("a","1","b","2") puts text
        // 1 in row a and text 2 in row b.
        for (int i = 0; i < rowsAndTexts.length; i += 2) {
            ((EditText) find(rowsAndTexts[i]).findViewWithTag("xdcn_editText")).setText(rowsAndTexts[i + 1]);
        }
        // Both shadows are reset so that a toast or dialog from an earlier tap cannot be read as
        // this tap's result.
        ShadowToast.reset();
        ShadowDialog.reset();
        button.performClick();
        TestSupport.idle();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A showing dialog means the checks passed and work started; otherwise the latest toast
        // text is returned, which is null when nothing was toasted.
        return loading != null && loading.isShowing() ? "loading" : ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void eachShowMethodOpensItsScreen() {
        assertEquals(GAForgetPasswordFragment.class, show(XdCnMainActivity::showForgetPasswordView));
        assertEquals(GAResetPasswordFragment.class, show(XdCnMainActivity::showResetPasswordView));
        assertEquals(GABindPhoneFragment.class, show(XdCnMainActivity::showBindPhoneView));
        assertEquals(GAAuthorityFragment.class, show(XdCnMainActivity::showAuthorityView));
        assertEquals(GANeedbindFragment.class, show(XdCnMainActivity::showNeedbindView));
        // The bind-result screen takes the phone number, and the next line checks that the
        // screen's message contains it.
        assertEquals(GAbindresultFragment.class, show(() -> XdCnMainActivity.showBindResultView("13800138000")));
        assertTrue(((TextView) find("mytextView")).getText().toString().contains("以后请您使用13800138000登陆游戏"));
    }

    @Test
    public void bindPhoneAskedBeforeTheScreenExistsOpensWhenItIsCreated() {
        // The activity is destroyed before the show call, so the request is made while no screen
        // is alive.
        screen.pause().stop().destroy();
        XdCnMainActivity.showBindPhoneView();
        // Built without an intent, so only the pending bind-phone request can account for the
        // fragment that appears.
        screen = Robolectric.buildActivity(XdCnMainActivity.class).setup();
        // An empty runnable, so show here only idles and reads the container.
        assertEquals(GABindPhoneFragment.class, show(() -> { }));
    }

    @Test
    public void phoneCodeAndPasswordFormsCheckTheirInputsAndSendNothing() {
        show(XdCnMainActivity::showForgetPasswordView);
        View code = codeButton("xdcn_codeView");
        // Ten digits gives the length message, eleven characters with a letter gives the validity
        // message, and a well-formed number reaches loading.
        assertEquals("请输入11位手机号码", tap(code, "xdcn_userView", "1380013800"));
        assertEquals("请输入有效的手机号码", tap(code, "xdcn_userView", "1380013800a"));
        assertEquals("loading", tap(code, "xdcn_userView", "13800138000"));
        View confirm = find("xdcn_greenBtn");
        // Text stays in a field between taps, so each tap changes only the fields it names and the
        // checks surface in order: code length, code digits, then password length.
        assertEquals("请输入4位验证码", tap(confirm, "xdcn_codeView", "123", "xdcn_pwdView", "abc"));
        assertEquals("请输入4位数字验证码", tap(confirm, "xdcn_codeView", "12a4"));
        assertEquals("输入密码不能少于6个字符", tap(confirm, "xdcn_codeView", "1234"));
        assertEquals("loading", tap(confirm, "xdcn_pwdView", "abc123"));

        show(XdCnMainActivity::showResetPasswordView);
        confirm = find("xdcn_confirm");
        // Fields are filled one per tap, so each message names the first rule still failing: old
        // password, new password, confirm field (same short message), match, then the new password
        // differing from the old one.
        assertEquals("密码少于6个字符", tap(confirm, "xdcn_pwdView", "abc12"));
        assertEquals("新密码少于6个字符", tap(confirm, "xdcn_pwdView", "abc123"));
        assertEquals("密码少于6个字符", tap(confirm, "xdcn_newpwdView", "abc456"));
        assertEquals("两次密码输入不一致", tap(confirm, "xdcn_confirmpwdView", "abc789"));
        assertEquals("新旧密码一致", tap(confirm, "xdcn_newpwdView", "abc123", "xdcn_confirmpwdView", "abc123"));
        assertEquals("loading", tap(confirm, "xdcn_newpwdView", "abc456", "xdcn_confirmpwdView", "abc456"));

        show(XdCnMainActivity::showBindPhoneView);
        confirm = find("xdcn_confirm");
        // The code button on this screen is found by tag from the root view; a nine-digit number
        // fails the length check.
        assertEquals("请输入11位手机号码", tap(confirm.getRootView().findViewWithTag("xdcn_foregetbtn"), "xdcn_phoneView", "138001380"));
        assertEquals("请输入有效的手机号码", tap(confirm, "xdcn_phoneView", "1380013800a"));
        assertEquals("loading", tap(confirm, "xdcn_phoneView", "13800138000", "xdcn_codeView", "1234"));

        show(XdCnMainActivity::showAuthorityView);
        code = codeButton("xdcn_phoneView");
        assertEquals("请输入11位手机号码", tap(code, "xdcn_phoneView", "1380013800"));
        // A valid number on the authority screen gives neither toast nor dialog; instead the
        // button text turns into a 60s countdown.
        assertNull(tap(code, "xdcn_phoneView", "13800138000"));
        assertEquals("60s", ((TextView) code).getText().toString());
        assertEquals("loading", tap(find("xdcn_greenBtn"), "xdcn_codeView", "1234"));
        // Unchanged from setUp, so no tap above added a backend request, including the ones that
        // reached loading.
        assertEquals(requests, TestSupport.backend().requests().size());
    }
}
