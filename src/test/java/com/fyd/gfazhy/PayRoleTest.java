/*
 * Exercises payment and role-data reporting from the game page through the SDK to a stub backend,
 * after a new account is registered on the SDK's own login screens. setUp resets singletons,
 * starts the game and has the page call login. It then taps register, accepts the protocol,
 * confirms, waits for the success screen and enters, so each test begins logged in with a known
 * uid and a baseline count of order checks. Tests call the page bridge or CnSDK and move time
 * forward with TestSupport.pass. They read results from the last evaluated JavaScript, backend
 * bodies and counts, Robolectric logs, toasts and dialogs. role uploads role data and blocks until
 * the backend has seen a new request, which several tests use as a barrier.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.sagegame.util.SdkUtil;
import com.sdk.fyd.WebActivity;
import com.telsavan.CnSDKManager;
import com.telsavan.core.CnListener;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.legacy.fragment.GARealNameFragment;
import com.telsavan.legacy.loginsdk.InfoActivity;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.telsavan.module.login.LoginService;
import com.telsavan.open.CnSDK;
import com.telsavan.open.CnSDKPayListener;
import com.xd.XUtils;
import com.xd.android.XAndroidUtils;
import com.xd.result.ErrorMsg;
import com.xd.sdk.AnalysisData;
import com.xd.sdk.SDKType;
import com.xd.sdk.XdH5SDK;
import com.xd.sdk.pay.SDKPayParams;

import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import backend.StubBackend;

/**
 * J12 pay with its order checks and J13 role data with the online-time reports, after a quick
 * register on the SDK's own login screens.
 */
@RunWith(RobolectricTestRunner.class)
public class PayRoleTest {

    /**
     * Pay request template: %s takes the order id, and money 600 is the text one test replaces
     * with 0 to reach the zero-amount check.
     */
    private static final String PAY = "{\"money\":600,\"productName\":\"Gem\",\"orderId\":\"%s\",\"cpOrderId\":\"cp1\","
            + "\"cpExpand\":\"ex\",\"payViewBaseUrl\":\"http://127.0.0.1:18080/payview\"}";
    private final StubBackend backend = TestSupport.backend();
    private ActivityController<WebActivity> game;
    private XdH5SDK.JsBridge page;
    private String uid;
    /**
     * /checkOrder count right after setUp; settledChecks subtracts it.
     */
    private int checks;

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        game = TestSupport.startGame();
        page = (XdH5SDK.JsBridge) TestSupport.bridge(game.get());
        page.login("ACCOUNT");
        TestSupport.idle();
        // The login call started the SDK's main activity, and start asserts that the intent
        // targets it before building it.
        ActivityController<XdCnMainActivity> login = start(XdCnMainActivity.class);
        Activity screen = login.get();
        view(screen, "xdcn_regbutton").performClick();
        TestSupport.idle();
        ((CheckBox) view(screen, "xdcn_agree_protocol")).setChecked(true);
        view(screen, "xdcn_greenBtn").performClick();
        // Registration answers arrive asynchronously, so the loop moves time forward 100 ms per
        // step until the enter button exists.
        TestSupport.waitFor("the register success screen", () -> {
            TestSupport.pass(Duration.ofMillis(100));
            return view(screen, "xdcn_enter") != null;
        });
        TestSupport.pass(Duration.ofSeconds(1));
        view(screen, "xdcn_enter").performClick();
        TestSupport.idle();
        login.destroy();
        // The page was told that login succeeded with code 0.
        assertTrue(js().contains("\"event\":\"login\",\"code\":0"));
        // The registered uid, used in order ids and in the pay URL checks.
        uid = loginService().getLoginResult().getUid();
        checks = backend.count("/checkOrder");
    }

    private String js() {
        // The SDK reports results to the page by evaluating JavaScript, so tests search the last
        // script for event and code pairs.
        return shadowOf(TestSupport.gameView(game.get())).getLastEvaluatedJavascript();
    }

    private static <V extends View> V view(Activity activity, String id) {
        return activity.findViewById(SdkUtil.getInstance().getRes().id(id));
    }

    private static <T extends Activity> ActivityController<T> start(Class<T> type) {
        // Takes the next started intent and asserts its target class before building, so an
        // unexpected activity fails the test here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T open(Class<T> type) {
        return start(type).get();
    }

    private static LoginService loginService() {
        return (LoginService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.LOGIN);
    }

    private void role(String key) {
        // Counts every request before the upload and waits for the count to grow, so the call
        // returns after at least one new request reached the backend, not necessarily the role
        // request itself.
        int n = backend.requests().size();
        page.uploadData("{\"key\":\"" + key + "\",\"role_id\":\"r1\",\"role_name\":\"Ann\",\"role_level\":\"3\","
                + "\"server_id\":\"s1\",\"server_name\":\"S1\"}");
        TestSupport.waitFor(key, () -> backend.requests().size() > n);
    }

    /** Order checks so far, after a later request (role data) reached the backend. */
    private int settledChecks() {
        // A role upload serves as a marker; the check count is read only after that later request
        // reached the backend, minus the setUp baseline.
        role("role_regist");
        return backend.count("/checkOrder") - checks;
    }

    /** Waits until the pay service has handled n unpaid answers (each planning a retry or giving up). */
    private static void waitForUnpaid(long n) {
        // Each unpaid answer writes a PayService log containing the order-query text; the wait
        // needs exactly n such logs, so an overshoot never satisfies it.
        TestSupport.waitFor(n + " unpaid answers", () -> ShadowLog.getLogsForTag("PayService").stream()
                .filter(log -> log.msg.contains("查询订单:")).count() == n);
    }

    private static boolean logged(String text) {
        // CnSDKService logs are how the identity report and the login-type skip are observed.
        return ShadowLog.getLogsForTag("CnSDKService").stream().anyMatch(log -> log.msg.contains(text));
    }

    /** Pays through CnSDK; told[0] counts failures, told[1] successes. */
    private int[] pay(String orderId) {
        // An array lets the anonymous listener update the counts, and callers read them after
        // later waits rather than at return.
        int[] told = new int[2];
        // Goes through CnSDK instead of the page bridge, so the listener gets the result directly.
        CnSDK.pay(game.get(), XUtils.fromJson(String.format(PAY, orderId), SDKPayParams.class), new CnSDKPayListener() {
            public void onFail(ErrorMsg errorMsg) {
                told[0]++;
            }

            public void onSucceed() {
                told[1]++;
            }
        });
        TestSupport.idle();
        return told;
    }

    @Test
    public void payShowsThePayPageAndAPaidOrderIsReportedOnceOnClose() {
        // Role data goes first; the pay URL checked below carries its role and server fields.
        role("role_regist");
        String order = "o-" + uid;
        page.pay(String.format(PAY, order));
        TestSupport.idle();
        InfoActivity info = open(InfoActivity.class);
        String url = shadowOf((WebView) view(info, "xdcn_webView")).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/payview?"));
        // Every query field must appear in the URL; for timestamp only the key is checked.
        for (String field : new String[] {"appid=1001", "channel_id=1", "orderid=" + order, "money=600",
                "productName=Gem", "cpTransOrder_id=cp1", "cp_expand=ex", "uid=" + uid, "role_id=r1",
                "role_name=Ann", "role_level=3", "server_id=s1", "server_name=S1", "timestamp="}) {
            assertTrue(field, url.contains(field));
        }
        // Marked paid before the close, so the check the close leads to finds it paid.
        backend.markPaid(order);
        view(info, "xdcn_close").performClick();
        assertTrue(info.isFinishing());
        // The paid answer reaches the page as a pay event with code 0 that includes the order id.
        TestSupport.waitFor("the page told", () -> js().contains("\"event\":\"pay\",\"code\":0"));
        assertTrue(js().contains(order));
        assertEquals(order, backend.lastBody("/checkOrder").get("orderid"));
        // After 130 more seconds only one check exists, so a paid order is not checked again.
        TestSupport.pass(Duration.ofSeconds(130));
        assertEquals(1, settledChecks());
    }

    @Test
    public void zeroMoneyAndMissingUidFailAtOnce() {
        // Money 0 is refused at once with a toast and a 3001 pay event for the page.
        page.pay(String.format(PAY, "o1").replace("600", "0"));
        TestSupport.idle();
        assertEquals("支付金额为0", ShadowToast.getTextOfLatestToast());
        assertTrue(js().contains("\"event\":\"pay\",\"code\":3001"));
        // No role data was uploaded in this test, and a nonzero amount then gets the uid toast
        // while no pay activity starts.
        page.pay(String.format(PAY, "o2"));
        TestSupport.idle();
        assertEquals("uid为null", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void unpaidOrderIsCheckedEvery10sAndReportedFailedOnceWhenGivenUpAfter5() {
        role("role_regist");
        int[] told = pay("u-" + uid);
        InfoActivity info = open(InfoActivity.class);
        WebView web = view(info, "xdcn_webView");
        // The page's client intercepts the custom callback URL and returns true.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "galdelor://CallBack"));
        view(info, "xdcn_close").performClick();
        // Five rounds: wait for the nth unpaid answer, then pass 10 s so that the next check runs.
        for (int n = 1; n <= 5; n++) {
            waitForUnpaid(n);
            TestSupport.pass(Duration.ofSeconds(10));
        }
        // After the fifth unpaid answer the order is given up and the listener gets one failure.
        TestSupport.waitFor("the failure", () -> told[0] == 1);
        TestSupport.pass(Duration.ofSeconds(130));
        // Five checks, one per unpaid answer, and none more 130 s after giving up.
        assertEquals(5, settledChecks());
        assertEquals(1, told[0]);
    }

    @Test
    public void pollChecksPendingOrdersAndARetryFindsThemPaid() {
        role("role_regist");
        String order = "p-" + uid;
        int[] told = pay(order);
        // No pay page is closed here, so passing 60 s is what brings the first check of the
        // pending order.
        TestSupport.pass(Duration.ofSeconds(60));
        waitForUnpaid(1);
        // Paid between the first unpaid answer and the 10 s retry, so the second check succeeds:
        // two checks, one success, no failure.
        backend.markPaid(order);
        TestSupport.pass(Duration.ofSeconds(10));
        TestSupport.waitFor("the success", () -> told[1] == 1);
        TestSupport.pass(Duration.ofSeconds(130));
        assertEquals(2, settledChecks());
        assertEquals(1, told[1]);
        assertEquals(0, told[0]);
    }

    @Test
    public void destroyStopsTheOrderChecks() {
        role("role_regist");
        int[] told = pay("d-" + uid);
        TestSupport.pass(Duration.ofSeconds(60));
        waitForUnpaid(1);
        // Destroy comes after the first unpaid answer; 130 s later that single check is still the
        // only one and the listener was never called.
        CnSDKManager.get().destroy();
        TestSupport.pass(Duration.ofSeconds(130));
        assertEquals(checks + 1, backend.count("/checkOrder"));
        assertEquals(0, told[0] + told[1]);
    }

    @Test
    public void roleDataReachesItsPathsAndIdentity0StopsReportsForRealName() {
        // Session read before the uploads, to match against the session report body.
        String session = loginService().getLoginResult().getSession();
        role("role_regist");
        role("role_login");
        for (String path : new String[] {"/chrRegist", "/chrLogin"}) {
            Map<String, Object> body = backend.lastBody(path);
            assertEquals(uid, body.get("uid"));
            assertEquals("Ann", body.get("role_name"));
            assertEquals("s1", body.get("server_id"));
        }
        // With identity 0 after registering, the login upload leads to a session report and then
        // the real-name screen starting.
        TestSupport.waitFor("real-name", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(session, backend.lastBody("/session").get("session"));
        // The first report carries 1 second of online time.
        assertEquals(1, backend.lastBody("/session").get("online_time"));
        XdCnMainActivity realName = open(XdCnMainActivity.class);
        assertTrue(realName.getFragmentManager().findFragmentById(SdkUtil.getInstance().getRes().id(
                "xdcn_activity_main_container")) instanceof GARealNameFragment);
        // 30 s pass while the real-name screen is open, yet the next report carries 0, so that
        // time is not counted.
        TestSupport.pass(Duration.ofSeconds(30));
        role("role_session");
        assertEquals(0, backend.lastBody("/session").get("online_time"));
    }

    @Test
    public void roleDataWithoutUidIsSentWithAnEmptyUid() {
        int n = backend.count("/chrRegist");
        // Only the key is given; the backend still gets a uid field, set to the empty string.
        CnSDK.uploadData(XUtils.fromJson("{\"key\":\"role_regist\"}", AnalysisData.class));
        TestSupport.waitFor("role_regist", () -> backend.count("/chrRegist") > n);
        assertEquals("", backend.lastBody("/chrRegist").get("uid"));
    }

    @Test
    public void onlineSecondsAreCountedWhileResumedAndReported() {
        boolean[] verified = new boolean[1];
        // The identity is verified first, so the login upload leads to reports rather than the
        // real-name screen.
        loginService().identity("11010519491231002X", "张三", new CnListener() {
            public void onSucceed() {
                verified[0] = true;
            }

            public void onFail(ErrorMsg errorMsg) {
            }
        });
        TestSupport.waitFor("the identity", () -> verified[0]);
        role("role_login");
        TestSupport.waitFor("the first report", () -> logged("identity:1"));
        assertEquals(1, backend.onlineTime(uid));
        // 30 s resumed, then 20 s paused: the report carries 30, so paused time is not counted,
        // and the backend total becomes 1 + 30 = 31.
        TestSupport.pass(Duration.ofSeconds(30));
        game.pause();
        TestSupport.pass(Duration.ofSeconds(20));
        role("role_session");
        assertEquals(30, backend.lastBody("/session").get("online_time"));
        TestSupport.waitFor("the reports summed", () -> backend.onlineTime(uid) == 31);
    }

    private AlertDialog tip(String key, int code, String title) {
        // The latest dialog is kept so that the wait can tell when a new one appears.
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        // The next session report is answered with this code and a message that the dialog must
        // show.
        backend.answerSessionWith(code, "tip" + code);
        role(key);
        TestSupport.waitFor("the tip", () -> ShadowAlertDialog.getLatestAlertDialog() != last);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("tip" + code, shadowOf(dialog).getMessage());
        assertEquals(title, shadowOf(dialog).getTitle());
        return dialog;
    }

    @Test
    public void sessionTipsShowAndLogOutByCode() {
        // Code 216 shows a health tip whose positive button sends a login event to the page.
        tip("role_login", 216, "健康游戏提示").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(js().contains("\"event\":\"login\""));

        // With the last login type set to TAPTAP, code 215 is only logged as skipped and no new
        // dialog appears, while code 206 still shows a tip under the other title.
        XAndroidUtils.setLastLoginType(game.get(), SDKType.TAPTAP);
        AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
        backend.answerSessionWith(215, "tip215");
        role("role_session");
        TestSupport.waitFor("the skip", () -> logged("TAPTAP skip"));
        assertEquals(last, ShadowAlertDialog.getLatestAlertDialog());
        tip("role_session", 206, "提示");

        // With XD_CN as the login type, the positive button on the 215 tip logs out: a logout
        // event with code 0 and an empty uid.
        XAndroidUtils.setLastLoginType(game.get(), SDKType.XD_CN);
        tip("role_session", 215, "健康游戏提示").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(js().contains("\"event\":\"logout\",\"code\":0"));
        assertEquals("", loginService().getLoginResult().getUid());
    }
}
