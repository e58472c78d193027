package com.fyd.gfazhy;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.sdk.fyd.WebActivity;
import com.xd.android.XAndroidManager;
import com.xd.framework.XdManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.StubBackend;

/**
 * Shared by the tests: the stand-in backend on the port the shipped config names, waiting for the
 * main looper, and a fresh start of the SDK's singletons before each test (Robolectric resets
 * Android's state, not the app's own statics).
 */
public final class TestSupport {

    private static StubBackend backend;

    private TestSupport() {}

    public static StubBackend backend() {
        // The server is started lazily, once per JVM, on port 18080. A second start while one is
        // bound would throw IllegalStateException.
        if (backend == null) {
            backend = StubBackend.start(18080);
        }
        // Each call clears any forced session answer and float type, so one test's settings do not
        // reach the next. Accounts, sessions and the request log are kept.
        backend.answerSessionWith(null, null);
        backend.setFloatType(0);
        return backend;
    }

    /**
     * Opens the H5 game page as the launcher does with type=h5 and waits until the SDK's init
     * (device activation against the backend) let it load the game URL.
     */
    public static ActivityController<WebActivity> startGame() {
        backend();
        // Resetting here lets a test open the game page again after earlier activity in the same
        // test.
        resetSingletons();
        ActivityController<WebActivity> game = Robolectric.buildActivity(WebActivity.class).setup();
        WebView webView = gameView(game.get());
        // The URL loads only after the activation call returns, which happens on another thread.
        waitFor("the game page", () -> shadowOf(webView).getLastLoadedUrl() != null);
        return game;
    }

    public static WebView gameView(WebActivity game) {
        return game.findViewById(R.id.privacy_webView);
    }

    /** The object the page calls as window.XdH5SDK. */
    public static Object bridge(WebActivity game) {
        return shadowOf(gameView(game)).getJavascriptInterface("XdH5SDK");
    }

    /** Runs what is due on the main looper. */
    public static void idle() {
        // Runs only tasks already due; delayed tasks need pass().
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the given time pass on the main looper's clock. */
    public static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Idles the main looper until the condition holds (HTTP answers arrive from other threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time. Each round idles first, so callbacks posted to
        // the main looper by HTTP threads run before the condition is checked.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // fail throws AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                // The pause gives background threads time to post their results.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clears the app's singletons so that each test starts as a fresh process would. */
    public static void resetSingletons() {
        // Each pair is a class name and one of its static fields, which is set to null. A class or
        // field that is not found fails the test through AssertionError.
        String[][] statics = {
                {"com.telsavan.CnSDKManager", "ins"},
                {"com.xd.sdk.XdH5SDK", "ins"},
                {"com.sagegame.util.SdkUtil", "instance"},
                {"com.sagegame.util.SharePerencesUtil", "instance"},
                {"com.telsavan.legacy.view.DropdownView", "instance"},
                {"com.telsavan.legacy.suspension.Float", "instance"},
                {"com.telsavan.legacy.suspension.Float", "listener"},
                {"com.telsavan.legacy.loginsdk.XdCnMainActivity", "instance"},
        };
        try {
            for (String[] s : statics) {
                set(Class.forName(s[0]), null, s[1], null);
            }
            set(Class.forName("com.telsavan.legacy.loginsdk.XdCnMainActivity"), null, "showViewCode", 0);
            set(XAndroidManager.class, XAndroidManager.getIns(), "currActivity", null);
            set(XAndroidManager.class, XAndroidManager.getIns(), "context", null);
            set(XdManager.class, XdManager.get(), "xdData", null);
            set(XdManager.class, XdManager.get(), "serviceContext", null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void set(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
