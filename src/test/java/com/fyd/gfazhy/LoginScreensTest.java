/*
 * Plays the quick register, phone login and saved-session screens end to end, starting from the
 * page's login call and checking what the backend received and what the page was told. The static
 * ui controller holds the one login activity in use. screens() closes that activity once it is
 * finishing and builds the next one from any intent that was started, so every step that may start
 * or end the login activity goes through it. Time is moved on with TestSupport.pass to reach the
 * code countdown, the saved picture and the two-second auto login.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sagegame.util.SdkUtil;
import com.sdk.fyd.WebActivity;
import com.telsavan.common.UrlKey;
import com.telsavan.legacy.fragment.GALoginFragment;
import com.telsavan.legacy.fragment.GARegisterSuccessFragment;
import com.telsavan.legacy.fragment.SGAutoLoginFragment;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.xd.android.XAndroidUtils;
import com.xd.http.HttpUtils;
import com.xd.sdk.XdH5SDK;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/**
 * J7 quick register, J8 phone login and J9 auto login, from the page's login call through the
 * login screens against the stand-in backend.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    /**
     * Static so the static helpers can reach it. setUp clears it, so a controller left over from
     * an earlier test is never closed or returned.
     */
    private static ActivityController<XdCnMainActivity> ui;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        ui = null;
    }

    static View v(Activity a, String id) {
        return a.findViewById(SdkUtil.getInstance().getRes().id(id));
    }

    static EditText edit(Activity a, String row) {
        // Each input row is a layout whose EditText carries the tag xdcn_editText, so the row is
        // found by id and the field inside it by tag.
        return v(a, row).findViewWithTag("xdcn_editText");
    }

    static void click(View view) {
        view.performClick();
        // Idling after the click lets posted work, such as a fragment swap, land before the next
        // look-up.
        TestSupport.idle();
    }

    static Class<?> screen(Activity a) {
        // The fragment in the main container tells which login screen is showing.
        return a.getFragmentManager().findFragmentById(SdkUtil.getInstance().getRes().id("xdcn_activity_main_container")).getClass();
    }

    /** The login screens' activity as Android runs it: a finished one is destroyed, a started one created. */
    static Activity screens() {
        TestSupport.idle();
        // A finishing activity is closed before a new intent is looked for, so one call handles
        // both a login that ended and one that restarted.
        if (ui != null && ui.get().isFinishing()) ui.close();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no new intent, the current activity is returned, or null if there never was one.
        if (started != null) {
            assertEquals(XdCnMainActivity.class.getName(), started.getComponent().getClassName());
            ui = Robolectric.buildActivity(XdCnMainActivity.class, started).setup();
        }
        return ui == null ? null : ui.get();
    }

    /** The page's login call. */
    static Activity open(WebActivity game) {
        // Calling screens() first drains any earlier started intent and clears a finished
        // activity, so the intent read after the login call is the one that call started.
        screens();
        ((XdH5SDK.JsBridge) TestSupport.bridge(game)).login("ACCOUNT");
        return screens();
    }

    /** The page was told of a successful login. */
    static void told(WebActivity game) {
        String js = shadowOf(TestSupport.gameView(game)).getLastEvaluatedJavascript();
        // Code 0 in the login event marks success.
        assertTrue(js, js.contains("\"event\":\"login\",\"code\":0"));
    }

    static String alert(String what) {
        TestSupport.waitFor(what, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Registers the generated account (consent given, so pre-ticked) and enters the game; returns the account. */
    static String register(WebActivity game) {
        // With permission granted, the agreement box starts ticked, as the phone test shows, so
        // the register button is not stopped by the toast.
        XAndroidUtils.setPermission(game, true);
        Activity a = open(game);
        click(v(a, "xdcn_regbutton"));
        String account = edit(a, "xdcn_userView").getText().toString();
        click(v(a, "xdcn_greenBtn"));
        // The latest dialog stops showing when the register answer is in. The 300 ms that follow
        // cover the success screen and the saved picture, which the quick-register test reaches
        // after 100 ms and then 200 ms.
        TestSupport.waitFor("registered", () -> !ShadowDialog.getLatestDialog().isShowing());
        TestSupport.pass(Duration.ofMillis(300));
        click(v(a, "xdcn_enter"));
        // Entering finishes the login activity, and screens() closes it so the next open starts
        // clean.
        screens();
        return account;
    }

    @Test
    public void quickRegisterShowsAndSavesTheAccountThenEnters() {
        StubBackend backend = TestSupport.backend();
        WebActivity game = TestSupport.startGame().get();
        Activity a = open(game);
        click(v(a, "xdcn_regbutton"));
        String account = edit(a, "xdcn_userView").getText().toString();
        String pwd = edit(a, "xdcn_pwdView").getText().toString();
        // A generated account is hz, then 7 or 8 hex digits, then 4 digits. A generated password
        // is 6 digits with no leading zero.
        assertTrue(account, account.matches("hz[0-9a-f]{7,8}[0-9]{4}"));
        assertTrue(pwd, pwd.matches("[1-9][0-9]{5}"));
        CheckBox agree = (CheckBox) v(a, "xdcn_agree_protocol");
        // Without the permission given earlier, the agreement box starts unticked, and the first
        // register tap only shows a toast.
        assertFalse(agree.isChecked());
        click(v(a, "xdcn_greenBtn"));
        assertEquals("请先同意《用户注册服务协议》", ShadowToast.getTextOfLatestToast());
        agree.setChecked(true);

        // A taken name is made by posting a register straight to the backend. The waitFor on the
        // /regist count makes sure that post has landed before the screen tries the same name.
        int sent = backend.count("/regist");
        HttpUtils.getIns().postJson(UrlKey.REGISTER_PATH.getUrl(), "{\"account\":\"taken1\",\"password\":\"123456\"}", r -> { }, Object.class);
        TestSupport.waitFor("taken1 registered", () -> backend.count("/regist") == sent + 1);
        edit(a, "xdcn_userView").setText("taken1");
        click(v(a, "xdcn_greenBtn"));
        assertEquals("账号已存在", alert("refusal"));

        edit(a, "xdcn_userView").setText(account);
        click(v(a, "xdcn_greenBtn"));
        TestSupport.waitFor("register answer", () -> !ShadowDialog.getLatestDialog().isShowing());
        TestSupport.pass(Duration.ofMillis(100));
        assertEquals(GARegisterSuccessFragment.class, screen(a));
        assertEquals("账号：" + account, ((TextView) v(a, "xdcn_account")).getText().toString());
        assertEquals("密码：" + pwd, ((TextView) v(a, "xdcn_password")).getText().toString());
        TestSupport.pass(Duration.ofMillis(200));
        File saved = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "account_" + account + ".jpeg");
        // The account card is saved as account_<account>.jpeg in the app's external pictures
        // directory, and a non-empty file proves it was written.
        assertTrue(saved.length() > 0);

        click(v(a, "xdcn_enter"));
        assertTrue(a.isFinishing());
        assertNotNull(game.findViewById(android.R.id.content).findViewWithTag("xdcn_float_ball"));
        told(game);
        // The entered account is kept with its password in the saved accounts.
        assertEquals(pwd, SdkUtil.getInstance().getAccountInfo().getAccounts().get(account));
    }

    @Test
    public void phoneLoginWithTheSentCodeAndTheCountdownKept() {
        StubBackend backend = TestSupport.backend();
        XAndroidUtils.setPermission(RuntimeEnvironment.getApplication(), true);
        WebActivity game = TestSupport.startGame().get();
        Activity a = open(game);
        click(v(a, "xdcn_phone_login"));
        assertTrue(((CheckBox) v(a, "xdcn_agree_protocol")).isChecked());
        String phone = "13800138000";
        edit(a, "xdcn_phoneView").setText(phone);
        ViewGroup codeRow = (ViewGroup) v(a, "xdcn_codeView");
        // The code row's last child is the send-code button. Its text turns into a countdown, 60s
        // or 59s at first depending on timing, and 49s or 50s after 10 seconds of passed time.
        TextView codeBtn = (TextView) codeRow.getChildAt(codeRow.getChildCount() - 1);
        click(codeBtn);
        TestSupport.waitFor("countdown", () -> codeBtn.getText().toString().matches("(59|60)s"));
        String code = backend.lastCode(phone);
        TestSupport.pass(Duration.ofSeconds(10));
        assertTrue(codeBtn.getText().toString().matches("(49|50)s"));

        // Going to account login and back keeps both the countdown and the typed phone number.
        click(v(a, "xdcn_account_login"));
        click(v(a, "xdcn_phone_login"));
        codeRow = (ViewGroup) v(a, "xdcn_codeView");
        String left = ((TextView) codeRow.getChildAt(codeRow.getChildCount() - 1)).getText().toString();
        assertTrue(left, left.matches("(49|50)s"));
        assertEquals(phone, edit(a, "xdcn_phoneView").getText().toString());

        // Any code other than the sent one will do: 1111 when the sent code is 0000, else 0000.
        edit(a, "xdcn_codeView").setText(code.equals("0000") ? "1111" : "0000");
        click(v(a, "xdcn_greenBtn"));
        assertEquals("验证码错误", alert("refusal"));
        edit(a, "xdcn_codeView").setText(code);
        click(v(a, "xdcn_greenBtn"));
        TestSupport.waitFor("login", a::isFinishing);
        told(game);

        // Sixty seconds pass, more than the countdown, before the page logs out and the screens
        // are opened again.
        TestSupport.pass(Duration.ofSeconds(60));
        ((XdH5SDK.JsBridge) TestSupport.bridge(game)).logout();
        a = open(game);
        click(v(a, "xdcn_phone_login"));
        assertEquals(phone, edit(a, "xdcn_phoneView").getText().toString());
        ViewGroup phoneRow = (ViewGroup) v(a, "xdcn_phoneView");
        // The phone row's last child opens a popup list of saved phones, and the first entry is
        // the phone just used.
        click(phoneRow.getChildAt(phoneRow.getChildCount() - 1));
        View list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = list.findViewById(SdkUtil.getInstance().getRes().id("xdcn_user_listView"));
        assertEquals(phone, ((TextView) items.getAdapter().getView(0, null, items).findViewById(SdkUtil.getInstance().getRes().id("xdcn_user_list_text"))).getText().toString());
    }

    @Test
    public void savedSessionLogsInAfterTwoSecondsUnlessSwitched() {
        StubBackend backend = TestSupport.backend();
        WebActivity game = TestSupport.startGame().get();
        register(game);
        int quick = backend.count("/quickLogin");

        Activity a = open(game);
        // With a saved session, the auto-login screen shows first. Switching account moves to
        // account login, and after 3 seconds no /quickLogin has been posted.
        assertEquals(SGAutoLoginFragment.class, screen(a));
        click(v(a, "xdcn_switch_account"));
        assertEquals(GALoginFragment.class, screen(a));
        TestSupport.pass(Duration.ofSeconds(3));
        assertEquals(quick, backend.count("/quickLogin"));
        // The account screen is already filled with the registered account, so tapping login is
        // enough.
        click(v(a, "xdcn_ykbutton"));
        TestSupport.waitFor("account login", a::isFinishing);

        String uid = SdkUtil.getInstance().getAccountInfo().loadLastLoginUid();
        a = open(game);
        assertEquals(SGAutoLoginFragment.class, screen(a));
        // Nothing is sent straight away. After 2 seconds, the quick login posts the saved uid and
        // the page is told.
        assertEquals(quick, backend.count("/quickLogin"));
        TestSupport.pass(Duration.ofSeconds(2));
        TestSupport.waitFor("quick login", a::isFinishing);
        assertEquals(uid, backend.lastBody("/quickLogin").get("uid"));
        told(game);
    }

    @Test
    public void refusedSessionFallsBackToAccountLogin() {
        StubBackend backend = TestSupport.backend();
        WebActivity game = TestSupport.startGame().get();
        String account = register(game);
        String pwd = SdkUtil.getInstance().getAccountInfo().getAccounts().get(account);
        int logins = backend.count("/login");
        // Logging the same account in directly makes the saved session the older one. After the
        // 2-second wait, the quick login's failure toast appears and the account screen returns
        // without finishing.
        HttpUtils.getIns().postJson(UrlKey.LOGIN_PATH.getUrl(), "{\"account\":\"" + account + "\",\"password\":\"" + pwd + "\"}", r -> { }, Object.class);
        TestSupport.waitFor("login elsewhere", () -> backend.count("/login") == logins + 1);

        Activity a = open(game);
        TestSupport.pass(Duration.ofSeconds(2));
        TestSupport.waitFor("refusal", () -> "快速登录失败:".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.idle();
        assertEquals(GALoginFragment.class, screen(a));
        assertFalse(a.isFinishing());
    }
}
