/*
 * Checks the game page activity: the activation call it makes on start, the game URL it loads, how
 * its WebViewClient routes pay-app and SDK links, and the exit dialog shown on back. Each test
 * starts its own game through TestSupport after the singleton reset. It reads WebView state
 * through Robolectric shadows.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Process;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.sdk.fyd.WebActivity;
import com.telsavan.legacy.loginsdk.XdCnMainActivity;
import com.xd.sdk.XdH5SDK;

import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * J2: the H5 game page (WebActivity) joined to the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class GamePageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private static String gameUrl(ActivityController<WebActivity> game) {
        // This is the URL last passed to the game WebView, which after start is the game address
        // with its query.
        return shadowOf(TestSupport.gameView(game.get())).getLastLoadedUrl();
    }

    /** What the page's WebViewClient does with a link: true when the WebView must not load it. */
    private static boolean follow(ActivityController<WebActivity> game, String url) {
        WebView view = TestSupport.gameView(game.get());
        // The string overload of shouldOverrideUrlLoading is used here, so the client is exercised
        // through its older callback.
        return shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void pageActivatesTheDeviceThenLoadsTheGameAndReachesTheSdk() {
        // The init count is read before and after, so calls made by earlier tests do not matter.
        // Exactly one new call means the page activated once.
        int inits = TestSupport.backend().count("/init");
        ActivityController<WebActivity> game = TestSupport.startGame();
        assertEquals(inits + 1, TestSupport.backend().count("/init"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, TestSupport.gameView(game.get()).getSettings().getMixedContentMode());
        Uri url = Uri.parse(gameUrl(game));
        // The path is the app id and then the channel, here 1001 and 1.
        assertEquals("/h5/1001/1", url.getPath());
        assertEquals(app.getPackageName(), url.getQueryParameter("package_name"));
        assertTrue(url.getQueryParameter("timestamp").matches("\\d+"));

        ((XdH5SDK.JsBridge) TestSupport.bridge(game.get())).login("ACCOUNT");
        TestSupport.idle();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(XdCnMainActivity.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void channelIsTheSdksWhenAskedElseThePackagesElseTheConfigs() throws IOException {
        // With use_sdk_channel_id true, the SDK's channel 1 is in the path rather than 77. With it
        // false, the package's 77 is used. With no package channel, the h5_uri template gets 9 for
        // $channelId and 1001 for $appid.
        StartTest.apk("77", "use_sdk_channel_id", "true", "channel_id", "9");
        assertEquals("/h5/1001/1", Uri.parse(gameUrl(TestSupport.startGame())).getPath());
        StartTest.apk("77", "use_sdk_channel_id", "false");
        assertEquals("/h5/1001/77", Uri.parse(gameUrl(TestSupport.startGame())).getPath());
        StartTest.apk(null, "h5_uri", "http://127.0.0.1:18080/g/$channelId-$appid");
        assertEquals("/g/9-1001", Uri.parse(gameUrl(TestSupport.startGame())).getPath());
    }

    @Test
    public void payAppLinksGoToTheirAppAndGameLinksCloseThePage() {
        ActivityController<WebActivity> game = TestSupport.startGame();
        // While the pay app is missing, the link is still claimed but only a toast appears. Once
        // its package is installed, the same kind of link is started as an intent.
        assertTrue(follow(game, "weixin://wap/pay?p=1"));
        assertEquals("未安装微信,请安装后再试!", ShadowToast.getTextOfLatestToast());
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wx);
        assertTrue(follow(game, "weixin://wap/pay?p=2"));
        assertEquals("weixin://wap/pay?p=2", shadowOf(app).getNextStartedActivity().getDataString());

        String ali = "alipays://platformapi/startapp?p=3";
        // The second scheme is checked by resolving an intent, not by package name: it is false
        // while nothing resolves and true once an activity is registered for a view intent of that
        // scheme.
        assertFalse(follow(game, ali));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/st")),
                ShadowResolveInfo.newResolveInfo("pay", "pay.app", "pay.app.Main"));
        assertTrue(follow(game, ali));
        assertEquals(ali, shadowOf(app).getNextStartedActivity().getDataString());

        // A plain http link is left to the WebView, and the page stays open.
        assertFalse(follow(game, "http://127.0.0.1:18080/h5/next"));
        assertFalse(game.get().isFinishing());
        // Both SDK-scheme commands finish the page. A second game is started for the second
        // command because the first one is already finishing.
        assertTrue(follow(game, "galdelor://Close"));
        assertTrue(game.get().isFinishing());
        ActivityController<WebActivity> other = TestSupport.startGame();
        assertTrue(follow(other, "galdelor://CallBack"));
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void backAsksAndConfirmingExitsThroughTheChannelSdk() {
        WebActivity game = TestSupport.startGame().get();
        // Back opens a confirm dialog. The negative button only dismisses it. The positive button
        // ends in the process being killed, which ShadowProcess records.
        game.onBackPressed();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出游戏吗？", shadowOf(exit).getMessage());
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertFalse(exit.isShowing());
        assertFalse(game.isFinishing());
        game.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
