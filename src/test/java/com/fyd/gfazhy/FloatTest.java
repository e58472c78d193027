/*
 * Drives the floating ball that a login adds to the game page, together with the web pages opened
 * by its menu, by the login screens and by a page's own script calls, all under Robolectric. setUp
 * starts a fresh game activity and keeps its script bridge. register walks the quick-register
 * screen after setting the backend's float type, and that value decides whether a ball appears and
 * what it does. Every action that starts an activity is followed by started(), which takes the
 * next started intent, and page() builds the WebViewActivity from it, so intents must be consumed
 * in the order they were fired. told() returns the last script run in the game view, which is how
 * the login and logout events sent to the page are seen.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.sagegame.util.SdkUtil;
import com.sdk.fyd.WebActivity;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.floatView.WebViewActivity;
import com.telsavan.module.floatView.WebViewType;
import com.xd.XUrlKey;
import com.xd.sdk.XdH5SDK;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J14: the float ball after login, its menu's pages, the login screens' links and the web page's JS calls.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {

    /**
     * Static, so setUp does not reset it. The pre-increment in register makes names such as
     * floattest1 and floattest2, so each registration asks for an account name not used before in
     * the run.
     */
    private static int accounts;
    private WebActivity game;
    private XdH5SDK.JsBridge bridge;

    @Before
    public void setUp() {
        // The reset comes before the game starts, so the game and the bridge read below are built
        // on fresh shared state.
        TestSupport.resetSingletons();
        game = TestSupport.startGame().get();
        // The bridge is the object the page's script calls. Tests call it directly to stand in for
        // the page's login and logout.
        bridge = (XdH5SDK.JsBridge) TestSupport.bridge(game);
    }

    private static View find(Activity a, String id) {
        // Ids are resolved by resource name at run time through SdkUtil's resource lookup, not
        // through compile-time R constants.
        return a.findViewById(SdkUtil.getInstance().getRes().id(id));
    }

    private static Intent started() {
        // Pending work runs first, so an activity started from a posted task is already recorded.
        // getNextStartedActivity removes the intent it returns, so each call sees the next one,
        // and it returns null when none is left.
        TestSupport.idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private ActivityController<XdCnMainActivity> openLogin() {
        // Login with account type ACCOUNT starts the login screens. setup takes the new activity
        // through create, start and resume.
        bridge.login("ACCOUNT");
        return Robolectric.buildActivity(XdCnMainActivity.class, started()).setup();
    }

    /** Logs in as a user does: the page's login, then a quick register under a new account name. */
    private void register(int floatType) {
        // The tests pass 0 for a ball with a menu, 1 for a ball that opens the home page directly
        // and 2 for no ball, so the type must be set before the login that reads it.
        TestSupport.backend().setFloatType(floatType);
        ActivityController<XdCnMainActivity> screen = openLogin();
        XdCnMainActivity main = screen.get();
        find(main, "xdcn_regbutton").performClick();
        TestSupport.idle();
        ((EditText) find(main, "xdcn_userView").findViewWithTag("xdcn_editText")).setText("floattest" + ++accounts);
        ((CheckBox) find(main, "xdcn_agree_protocol")).setChecked(true);
        find(main, "xdcn_greenBtn").performClick();
        // Each poll lets 100 ms of time pass and then checks for the success screen's enter
        // button.
        TestSupport.waitFor("register", () -> {
            TestSupport.pass(Duration.ofMillis(100));
            return find(main, "xdcn_enter") != null;
        });
        TestSupport.pass(Duration.ofMillis(300)); // the user reads the account; its picture is saved
        find(main, "xdcn_enter").performClick();
        // Entering finishes the login activity. The controller is then taken through pause, stop
        // and destroy by hand, as the system would do, before the next test step opens another
        // screen.
        assertTrue(main.isFinishing());
        screen.pause().stop().destroy();
    }

    private View ball() {
        // The ball is attached to the game activity's content view and found by tag, so null means
        // no ball is shown.
        return game.findViewById(android.R.id.content).findViewWithTag("xdcn_float_ball");
    }

    private WebViewActivity page(WebViewType type) {
        Intent intent = started();
        // The page type travels as a serializable extra. Checking it before building the activity
        // ties each menu entry or link to the page it must open.
        assertEquals(type, intent.getSerializableExtra("type"));
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    private static String url(WebViewActivity page) {
        return shadowOf((WebView) find(page, "xdcn_webView")).getLastLoadedUrl();
    }

    /** What the page's WebViewClient does with a link the user follows: true when it leaves the view. */
    private static boolean follow(WebView web, String url) {
        // WebResourceRequest is an interface, so a dynamic proxy implements it by returning the
        // parsed link from every method, which serves getUrl.
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
        return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, request);
    }

    private void menu(int index) {
        // A click on the ball shows the menu. In these tests, child 0 opens the account page,
        // child 1 opens the customer page and child 2 switches account.
        ball().performClick();
        ((ViewGroup) game.findViewById(android.R.id.content).findViewWithTag("xdcn_float_menu")).getChildAt(index).performClick();
    }

    private String told() {
        TestSupport.idle();
        return shadowOf(TestSupport.gameView(game)).getLastEvaluatedJavascript();
    }

    @Test
    public void navigationLoginShowsBallWhoseMenuOpensAccountAndCustomerCentersAndSwitchesAccount() {
        register(0);
        // The login event's JSON carries uid and session. The two groups are used again to check
        // the account page's query.
        Matcher login = Pattern.compile("uid\":\"(\\w+)\",\"session\":\"(\\w+)").matcher(told());
        assertTrue(login.find());
        assertNotNull(ball());
        menu(0);
        String account = url(page(WebViewType.ACCOUNT));
        assertTrue(account, account.startsWith("http://127.0.0.1:18080/float/1.0/pp/user.html?"));
        // device_id is checked only for its key, since the test cannot know its value.
        for (String value : new String[] {"uid=" + login.group(1), "session=" + login.group(2), "device_id=", "package_name=com.fyd.gfazhy"}) {
            assertTrue(value, account.contains(value));
        }
        menu(1);
        String customer = url(page(WebViewType.CUSTOMER));
        assertTrue(customer, customer.startsWith("http://127.0.0.1:18080/float/1.0/customer-center.html?device_id="));
        menu(2);
        // Switching account removes the ball and also sends the page a logout event.
        assertNull(ball());
        assertTrue(told().contains("\"event\":\"logout\""));
    }

    @Test
    public void indexLoginBallOpensTheHomePageWithoutMenu() {
        register(1);
        ball().performClick();
        // Type 1 shows no menu: the click goes straight to the home page.
        assertNull(game.findViewById(android.R.id.content).findViewWithTag("xdcn_float_menu"));
        String index = url(page(WebViewType.INDEX));
        assertTrue(index, index.startsWith("http://127.0.0.1:18080/float/1.0/index.html?"));
    }

    @Test
    public void noBallAfterNoneLoginButALaterNavigationLoginShowsIt() {
        // Type 2 shows no ball. After the page's logout, a login with type 0 does show one, so the
        // choice is made again at each login.
        register(2);
        assertNull(ball());
        bridge.logout();
        TestSupport.idle();
        register(0);
        assertNotNull(ball());
    }

    @Test
    public void loginScreenLinksOpenForgetPasswordProtocolAndPrivacyPages() {
        XdCnMainActivity main = openLogin().get();
        find(main, "xdcn_forget_password").performClick();
        String forget = url(page(WebViewType.FORGET_PASSWORD));
        assertTrue(forget, forget.startsWith("http://127.0.0.1:18080/float/1.0/forget-password1.html?device_id="));
        // The agreement links appear on both the register screen and the phone login screen. Each
        // screen is opened in turn and both of its links are followed, and each loaded URL is the
        // configured one with a timestamp parameter added.
        for (String screen : new String[] {"xdcn_regbutton", "xdcn_phone_login"}) {
            find(main, screen).performClick();
            TestSupport.idle();
            find(main, "xdcn_protocol").performClick();
            assertTrue(url(page(WebViewType.PROTOCOL)).startsWith(XUrlKey.PROTOCOL_URL.getUrl() + "&timestamp="));
            find(main, "xdcn_private").performClick();
            assertTrue(url(page(WebViewType.PRIVATE)).startsWith(XUrlKey.PRIVATE_URL.getUrl() + "&timestamp="));
        }
    }

    @Test
    public void pageJsCallsDialOpenCloseAndLogOutAndAPageWithoutUrlCloses() {
        register(0);
        menu(1);
        WebViewActivity page = page(WebViewType.CUSTOMER);
        // The page activity itself is registered as the WebView's script interface under this
        // name, so these calls are the ones the page's script would make.
        WebViewActivity js = (WebViewActivity) shadowOf((WebView) find(page, "xdcn_webView")).getJavascriptInterface("galdelor");
        // Phone_kf fires a dial intent with a tel: URI built from its argument.
        js.Phone_kf("10086");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());
        // OpenURL hands the link to another app as a browsable view intent.
        js.OpenURL("http://127.0.0.1:18080/h5/news");
        Intent view = started();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1:18080/h5/news", view.getDataString());
        assertTrue(view.hasCategory(Intent.CATEGORY_BROWSABLE));
        WebView web = (WebView) find(page, "xdcn_webView");
        String own = url(page);
        // A link elsewhere returns true: the WebView keeps its URL and the link goes out as a view
        // intent. A link under the page's own path returns false, and the WebView loads it.
        assertTrue(follow(web, "https://other.example/news"));
        assertEquals(own, url(page));
        assertEquals("https://other.example/news", started().getDataString());
        assertFalse(follow(web, "http://127.0.0.1:18080/float/1.0/next.html"));
        assertEquals("http://127.0.0.1:18080/float/1.0/next.html", url(page));
        // Close finishes the page activity after the queued work has run.
        js.Close();
        TestSupport.idle();
        assertTrue(page.isFinishing());
        menu(0);
        page = page(WebViewType.ACCOUNT);
        // Logout from the account page tells the game page, closes this page and removes the ball.
        page.Logout();
        assertTrue(told().contains("\"event\":\"logout\""));
        assertTrue(page.isFinishing());
        assertNull(ball());

        // A page started with only a type extra shows the load-failure toast and finishes at once.
        page = Robolectric.buildActivity(WebViewActivity.class, new Intent().putExtra("type", WebViewType.INDEX)).setup().get();
        assertEquals("加载页面失败!", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
