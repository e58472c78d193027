/*
 * Drives the launcher SplashActivity under Robolectric and checks its consent dialog, its OAID
 * lookup and cache, and which activity it starts for each configured type. Each test first clears
 * the SDK singletons and the OAID statics. apk() lays a rebuilt xdConfig.properties over the app's
 * assets so that later launches read the changed values. launch() runs the splash, agrees to
 * consent only when it is not yet granted, lets the clock pass, and returns the single intent
 * started.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.SplashActivity;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.sdk.fyd.MainActivity;
import com.sdk.fyd.WebActivity;
import com.sdk.fyd.WebWithoutNativeActivity;
import com.xd.android.XAndroidUtils;
import com.xd.properties.PropertiesUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1: the launcher's privacy step, the OAID step and the one target it opens (J3 with it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
        // Clears the OAID statics before each test as well as after it, so a value left by another
        // test class cannot leak in.
        tearDown();
    }

    /** The OAID statics outlive a test. */
    @After
    public void tearDown() {
        MdidSdkHelper.oaid = "";
        XAndroidUtils.setOaid("");
    }

    /**
     * Lays an apk over the app's: xdConfig.properties as shipped but for the given key/value pairs
     * (a null value drops the key), and the package channel entry when one is given.
     */
    static void apk(String channel, String... config) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        Properties p = PropertiesUtils.loadProperties(app, "xdConfig.properties");
        // Reads config as key/value pairs, so an odd count throws; for example ("type",
        // "h5WithoutNative") sets the type key.
        for (int i = 0; i < config.length; i += 2) {
            if (config[i + 1] == null) p.remove(config[i]);
            else p.setProperty(config[i], config[i + 1]);
        }
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        // The try block closes the zip and finishes the archive before addAssetPath reads it.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/xdConfig.properties"));
            p.store(zip, null);
            // This entry is empty; only its name carries the channel.
            if (channel != null) zip.putNextEntry(new ZipEntry("META-INF/channel_" + channel));
        }
        app.getAssets().addAssetPath(apk.getPath());
        // Points sourceDir at the same file for code that opens the package by path rather than
        // through the assets.
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    /** Launches as the home screen does; returns the activity opened once the 400 ms fallback passed. */
    private Intent launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        TestSupport.idle();
        // The dialog only appears while permission is not granted, so a second launch in one test
        // goes through without a click.
        if (!XAndroidUtils.getPermission(app)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.xd_privacy_agree).performClick();
        }
        // Passing 500 ms goes beyond the 400 ms fallback so that the splash has started its
        // target.
        TestSupport.pass(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        // A second started intent would mean the launcher opened more than one target.
        assertNull(shadowOf(app).getNextStartedActivity());
        return started;
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void consentIsAskedOnceThenTheGamePageOpens() {
        assertEquals(WebActivity.class.getName(), target(launch()));
        assertTrue(XAndroidUtils.getPermission(app));
        assertEquals(WebActivity.class.getName(), target(launch()));
        // Only one dialog across two launches shows that consent is asked once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void refusingCloses() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.xd_privacy_refuse).performClick();
        TestSupport.pass(Duration.ofMillis(500));
        assertTrue(splash.isFinishing());
        assertFalse(consent.isShowing());
        // A refusal starts no activity and leaves permission unset.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(XAndroidUtils.getPermission(app));
    }

    @Test
    public void oaidFromTheServiceIsCachedAndTheCacheSkipsTheLookup() {
        MdidSdkHelper.oaid = "A1";
        launch();
        assertEquals("A1", XAndroidUtils.getOaid());
        assertEquals("A1", app.getSharedPreferences("yx_m_prefs", 0).getString("oaid", ""));
        MdidSdkHelper.oaid = "B2";
        // Clearing the in-memory value makes the next launch fall back to the "yx_m_prefs" cache.
        // Getting "A1" while the service now gives "B2" shows the lookup was skipped.
        XAndroidUtils.setOaid("");
        assertEquals(WebActivity.class.getName(), target(launch()));
        assertEquals("A1", XAndroidUtils.getOaid());
    }

    @Test
    public void eachTypeOpensItsOneTargetAndWithoutNativeLoadsThePage() throws IOException {
        apk(null, "type", "h5WithoutNative");
        Intent page = launch();
        assertEquals(WebWithoutNativeActivity.class.getName(), target(page));
        WebView view = Robolectric.buildActivity(WebWithoutNativeActivity.class, page).setup().get()
                .findViewById(R.id.web_without_native_web_view);
        assertEquals("http://127.0.0.1:18080/h5/1001/1", shadowOf(view).getLastLoadedUrl());
        apk(null, "type", "other");
        assertEquals(MainActivity.class.getName(), target(launch()));
        // A null value drops the type key. A missing type opens MainActivity, the same as an
        // unknown one.
        apk(null, "type", null);
        assertEquals(MainActivity.class.getName(), target(launch()));
    }
}
