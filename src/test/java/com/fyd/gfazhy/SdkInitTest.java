/*
 * Checks SDK start-up through the game activity and the HTTP client's failure path. The first test
 * counts init requests, then checks that each service type is built. It also checks that CnSDK and
 * XdManager hold the same init data, with the float URLs derived from it. The second stops the
 * stub backend so activation fails, then checks that the page never loads and that login answers
 * with an error code. The third posts to an unreachable port and checks for an unsuccessful result
 * with a message, delivered on the main looper thread.
 */
package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sdk.fyd.WebActivity;
import com.telsavan.CnSDKManager;
import com.telsavan.core.service.CnSDKServiceType;
import com.telsavan.module.floatView.FloatService;
import com.telsavan.open.CnSDK;
import com.xd.framework.XdManager;
import com.xd.http.HttpResult;
import com.xd.http.HttpUtils;
import com.xd.sdk.XdH5SDK;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.StubBackend;

/**
 * J4: the SDK's init through the game page, and the HTTP failure path it rests on.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkInitTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    @Test
    public void initBuildsEveryServiceActivatesAndKeepsInitData() {
        // Baseline for the single init request that starting the game must add.
        int before = TestSupport.backend().count("/api/1001/1/init");
        TestSupport.startGame();
        assertEquals(before + 1, TestSupport.backend().count("/api/1001/1/init"));
        // Each enum value must map to a built service.
        for (CnSDKServiceType type : CnSDKServiceType.values()) {
            assertNotNull(type.name(), CnSDKManager.get().getServiceContext().getService(type));
        }
        String initData = CnSDK.getCnSDKData().getInitData();
        assertTrue(initData, initData.contains("forget-password1.html"));
        // Both entry points hold the same init string.
        assertEquals(initData, XdManager.get().getXdData().getInitData());
        FloatService floats = (FloatService) CnSDKManager.get().getServiceContext().getService(CnSDKServiceType.FLOAT);
        assertEquals("http://127.0.0.1:18080/float/1.0/forget-password1.html", floats.getForgetPasswordUrl());
        assertEquals("http://127.0.0.1:18080/float/1.0/protocol.html", floats.getProtocolUrl());
    }

    @Test
    public void withoutActivationThePageNeverLoads() throws Exception {
        // Stopping the shared backend and clearing TestSupport's private static field leaves
        // nothing to answer the activation request.
        Field shared = TestSupport.class.getDeclaredField("backend");
        shared.setAccessible(true);
        TestSupport.backend().stop();
        shared.set(null, null);
        try {
            // The HTTP client's private executor is read so the wait can tell when the activation
            // POST has finished: more completed tasks than before and none active.
            ThreadPoolExecutor http = (ThreadPoolExecutor) field(HttpUtils.getIns(), "executor");
            long done = http.getCompletedTaskCount();
            WebActivity game = Robolectric.buildActivity(WebActivity.class).setup().get();
            TestSupport.waitFor("the activation POST", () -> http.getCompletedTaskCount() > done && http.getActiveCount() == 0);
            TestSupport.idle();
            // No URL was ever loaded into the game view.
            assertNull(shadowOf(TestSupport.gameView(game)).getLastLoadedUrl());
            ((XdH5SDK.JsBridge) TestSupport.bridge(game)).login("ACCOUNT");
            TestSupport.idle();
            // Login without activation answers the page with code 1002.
            assertTrue(shadowOf(TestSupport.gameView(game)).getLastEvaluatedJavascript().contains("\"code\":1002"));
        } finally {
            TestSupport.backend();
        }
    }

    @Test
    public void unreachableHostGivesAnUnsuccessfulResultOnTheMainThread() {
        // One-element arrays let the callback lambda record its result and thread.
        HttpResult<?>[] got = {null};
        Thread[] on = {null};
        // Loopback port 1, where the test expects no listener.
        HttpUtils.getIns().postJson("http://127.0.0.1:1/api", "{}", r -> {
            got[0] = r;
            on[0] = Thread.currentThread();
        }, Object.class);
        TestSupport.waitFor("the failure", () -> got[0] != null);
        assertFalse(got[0].isSuccessful());
        assertFalse(got[0].getMsg().isEmpty());
        // The failure callback runs on the main looper's thread, not on an executor thread.
        assertEquals(Looper.getMainLooper().getThread(), on[0]);
    }

    static Object field(Object target, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the runtime class, so a field declared in a superclass is
        // not found.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }
}
