/*
 * Covers the login entry from the game page's script bridge: unknown account types, account login
 * and its saved credentials, logout through the bridge, the float menu and a session dialog, the
 * input checks made before any request, the saved-accounts order and joint login. setUp gives each
 * test a fresh game and bridge. openLogin consumes the started intent and builds the login
 * activity, destroying the previous one first if it has finished. Results are read from the last
 * script run in the game's WebView, where the page gets login and logout events with a code, and
 * from the backend's request counts.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.sagegame.util.AccountInfo;
import com.sagegame.util.SdkUtil;
import com.sagegame.util.SharePerencesUtil;
import com.sdk.fyd.WebActivity;
import com.telsavan.common.UrlKey;
import com.telsavan.legacy.fragment.GALoginFragment;
import com.telsavan.legacy.fragment.GAPhoneLoginFragment;
import com.telsavan.legacy.fragment.SGAutoLoginFragment;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.xd.android.XAndroidUtils;
import com.xd.http.HttpResult;
import com.xd.http.HttpUtils;
import com.xd.properties.PropertiesUtils;
import com.xd.sdk.SDKType;
import com.xd.sdk.XdH5SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J5 login entry, J6 account login and J10 logout, from the game page; the input checks and the
 * saved-accounts order they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Static, so the counter keeps rising across instances. For example, 42000123456 ms gives
     * 123456 after the modulo, so the first account is t1234560; the counter keeps two accounts
     * made in the same millisecond apart.
     */
    private static int count;
    private WebActivity game;
    private XdH5SDK.JsBridge page;
    private ActivityController<XdCnMainActivity> screen;
    private final String account = "t" + System.currentTimeMillis() % 1000000000 + count++;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        game = TestSupport.startGame().get();
        page = (XdH5SDK.JsBridge) TestSupport.bridge(game);
    }

    private String pageCall() {
        // String.valueOf turns a missing script into the text null, so contains and matches do not
        // throw before the page has been told anything.
        return String.valueOf(shadowOf(TestSupport.gameView(game)).getLastEvaluatedJavascript());
    }

    /** The page's login call; the system first destroys a login screen that finished. */
    private Activity openLogin() {
        // A finished screen is destroyed before the next login, as the system would do.
        if (screen != null && screen.get().isFinishing()) screen.destroy();
        page.login("ACCOUNT");
        TestSupport.idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(XdCnMainActivity.class.getName(), intent.getComponent().getClassName());
        screen = Robolectric.buildActivity(XdCnMainActivity.class, intent).setup();
        // A second idle after setup lets the activity's posted work, such as adding its fragment,
        // finish before the screen is inspected.
        TestSupport.idle();
        return screen.get();
    }

    private static View view(Activity a, String id) {
        return a.findViewById(SdkUtil.getInstance().getRes().id(id));
    }

    private static EditText edit(Activity a, String row) {
        return view(a, row).findViewWithTag("xdcn_editText");
    }

    private static Object fragment(Activity a) {
        return a.getFragmentManager().findFragmentById(SdkUtil.getInstance().getRes().id("xdcn_activity_main_container"));
    }

    /** Types into the account screen and taps login. */
    private void logIn(Activity s, String user, String pwd) {
        edit(s, "xdcn_userView").setText(user);
        edit(s, "xdcn_pwdView").setText(pwd);
        // The click does not wait, so callers wait for the result they expect.
        view(s, "xdcn_ykbutton").performClick();
    }

    private void register() {
        // A one-slot array lets the callback hand its result out of the lambda, and waitFor polls
        // until it has been set.
        HttpResult<?>[] got = {null};
        String json = "{\"account\":\"" + account + "\",\"password\":\"secret1\"}";
        HttpUtils.getIns().postJson(UrlKey.REGISTER_PATH.getUrl(), json, r -> got[0] = r, Object.class);
        TestSupport.waitFor("register", () -> got[0] != null);
    }

    /** Logs a fresh account in through the account screen. */
    private void loggedIn() {
        register();
        logIn(openLogin(), account, "secret1");
        TestSupport.waitFor("the page's login", () -> pageCall().contains("\"event\":\"login\""));
    }

    private View ball() {
        return game.findViewById(android.R.id.content).findViewWithTag("xdcn_float_ball");
    }

    private void assertLoggedOut() {
        // A logout event with code 0, a last login type back to DEFAULT and no ball together show
        // the logout.
        assertTrue(pageCall(), pageCall().contains("\"event\":\"logout\",\"code\":0"));
        assertEquals(SDKType.DEFAULT, XAndroidUtils.getLastLoginType(game));
        assertNull(ball());
    }

    @Test
    public void unknownAccountTypeTipsAndFails() {
        // An unknown type gets a toast and login code 2001, and no activity is started.
        page.login("NOPE");
        TestSupport.idle();
        assertEquals("不支持该账号类型登录", ShadowToast.getTextOfLatestToast());
        assertTrue(pageCall().contains("\"event\":\"login\",\"code\":2001"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void accountLoginTellsThePageAndIsOfferedNextTime() {
        register();
        Activity s = openLogin();
        assertTrue(fragment(s) instanceof GALoginFragment);
        // The close button stays hidden here. The joint-login test shows that it appears and is
        // used when use_joint_login is true.
        assertEquals(View.GONE, view(s, "xdcn_close").getVisibility());
        logIn(s, account, "wrong12");
        // A wrong password brings up an alert, and the screen stays open for another try.
        TestSupport.waitFor("the failure alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("账号或密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(s.isFinishing());

        logIn(s, account, "secret1");
        TestSupport.waitFor("the page's login", () -> pageCall().contains("\"event\":\"login\""));
        assertTrue(s.isFinishing());
        assertNotNull(ball());
        // The uid is digits, and the session is 32 word characters.
        assertTrue(pageCall(), pageCall().matches(".*\"code\":0,.*\"uid\":\"\\d+\",\"session\":\"\\w{32}\".*"));
        assertEquals(SDKType.XD_CN, XAndroidUtils.getLastLoginType(game));

        page.logout();
        TestSupport.idle();
        assertLoggedOut();

        s = openLogin();
        // After logout, the reopened screen is filled with the last account and its password.
        assertEquals(account, edit(s, "xdcn_userView").getText().toString());
        assertEquals("secret1", edit(s, "xdcn_pwdView").getText().toString());
    }

    @Test
    public void floatMenuSwitchAccountLogsOut() {
        loggedIn();
        // Even while the auto-login screen is open, the third menu item logs out.
        assertTrue(fragment(openLogin()) instanceof SGAutoLoginFragment);
        ball().performClick();
        ViewGroup menu = game.findViewById(android.R.id.content).findViewWithTag("xdcn_float_menu");
        menu.getChildAt(2).performClick();
        TestSupport.idle();
        assertLoggedOut();
    }

    @Test
    public void sessionDialog215LogsOut() {
        loggedIn();
        // The backend is set to answer session checks with code 215 and a message. The role_login
        // upload leads to a dialog showing that message, and its positive button logs out.
        TestSupport.backend().answerSessionWith(215, "今日游戏时间已用完");
        page.uploadData("{\"key\":\"role_login\",\"role_id\":\"r1\",\"role_name\":\"n\",\"role_level\":\"1\",\"server_id\":\"s1\",\"server_name\":\"S\"}");
        TestSupport.waitFor("the session dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("今日游戏时间已用完", shadowOf(dialog).getMessage());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertLoggedOut();
    }

    @Test
    public void inputChecksStopBadAccountsPasswordsPhonesAndCodes() {
        Activity s = openLogin();
        int posts = TestSupport.backend().count("/login");
        // Each row holds an account, a password and the expected toast. Names and passwords need 6
        // to 20 letters or digits, so abcde with 5 characters and a 21-character value both fail,
        // as do an underscore and a space.
        String[][] cases = {
                {"abcde", "secret1", "输入账号不能少于6个字符"},
                {"abcdefghij0123456789x", "secret1", "输入账号不能多于20个字符"},
                {"abc_def", "secret1", "请输入英文数字组成的账号"},
                {"abcdef", "12345", "输入密码不能少于6个字符"},
                {"abcdef", "abcdefghij0123456789x", "输入密码不能多于20个字符"},
                {"abcdef", "abc def", "请输入英文数字组成的密码"}};
        for (String[] c : cases) {
            logIn(s, c[0], c[1]);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
        // No case reaches the backend: the /login count is unchanged.
        assertEquals(posts, TestSupport.backend().count("/login"));
        view(s, "xdcn_phone_login").performClick();
        TestSupport.idle();
        assertTrue(fragment(s) instanceof GAPhoneLoginFragment);
        // The phone must be 11 digits and the code 4 digits, and each check has its own toast.
        String[][] phones = {
                {"1380013800", "1234", "请输入11位手机号码"},
                {"1380013800a", "1234", "请输入有效的手机号码"},
                {"13800138000", "123", "请输入4位验证码"},
                {"13800138000", "12a4", "请输入4位数字验证码"}};
        for (String[] c : phones) {
            edit(s, "xdcn_phoneView").setText(c[0]);
            edit(s, "xdcn_codeView").setText(c[1]);
            view(s, "xdcn_greenBtn").performClick();
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void savedAccountsComeNewestFirstAndAReusedOneMovesToTheFront() {
        AccountInfo info = SdkUtil.getInstance().getAccountInfo();
        info.addAccount("first1", "p1");
        info.addAccount("second2", "p2");
        // Adding first1 again replaces its password with p3 and moves it to the front, leaving 2
        // accounts. saveParams stores them, and a new game reads them back.
        info.addAccount("first1", "p3");
        SharePerencesUtil.getInstance().saveParams();
        game = TestSupport.startGame().get();
        page = (XdH5SDK.JsBridge) TestSupport.bridge(game);
        Activity s = openLogin();
        assertEquals("first1", edit(s, "xdcn_userView").getText().toString());
        assertEquals("p3", edit(s, "xdcn_pwdView").getText().toString());
        ViewGroup row = view(s, "xdcn_userView").findViewWithTag("xdcn_layout");
        // The row's last child opens the saved-accounts dropdown.
        row.getChildAt(row.getChildCount() - 1).performClick();
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(SdkUtil.getInstance().getRes().id("xdcn_user_listView"));
        assertEquals(2, list.getAdapter().getCount());
    }

    /** Runs with the shipped settings but use_joint_login=true, in an asset package added over the app's. */
    @Test
    public void jointLoginBackButtonHandsLoginBackToTheCaller() throws Exception {
        AssetManager assets = game.getAssets();
        ApkAssets[] shipped = assets.getApkAssets();
        // The shipped settings are copied with only use_joint_login changed. They are written as
        // assets/xdConfig.properties into a temporary zip, which is added over the app's assets so
        // this copy is the one loaded.
        Properties config = PropertiesUtils.loadProperties(game, "xdConfig.properties");
        config.setProperty("use_joint_login", "true");
        File apk = File.createTempFile("joint", ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/xdConfig.properties"));
            config.store(out, null);
        }
        assets.addAssetPath(apk.getPath());
        try {
            Activity s = openLogin();
            // With joint login, the close button finishes the screen and sends the page
            // callSdkLogin with code 0.
            view(s, "xdcn_close").performClick();
            TestSupport.idle();
            assertTrue(s.isFinishing());
            assertTrue(pageCall(), pageCall().contains("\"event\":\"callSdkLogin\",\"code\":0"));
        } finally {
            // The shipped asset set is restored and the zip is deleted even if an assertion fails,
            // so later tests load the original settings.
            assets.setApkAssets(shipped, true);
            apk.delete();
        }
    }
}
