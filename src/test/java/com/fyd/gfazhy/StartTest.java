package com.fyd.gfazhy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.SplashActivity;
import com.sdk.fyd.MainActivity;
import com.sdk.fyd.WebActivity;
import com.sdk.fyd.WebWithoutNativeActivity;
import com.xd.android.XAndroidUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J1: the launcher's privacy step, the OAID step and the one target it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        TestSupport.resetSingletons();
    }

    private ActivityController<SplashActivity> launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    @Test
    public void firstLaunchAsksConsentAndAgreeingOpensTheGamePage() {
        SplashActivity splash = launch().get();
        TestSupport.idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertNotNull(consent);
        assertTrue(consent.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        consent.findViewById(R.id.xd_privacy_agree).performClick();
        TestSupport.idle();
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
        assertTrue(XAndroidUtils.getPermission(splash));
    }
}
