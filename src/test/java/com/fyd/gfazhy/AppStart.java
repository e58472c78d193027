/*
 * Drives one app start under Robolectric. The backend comes from TestSupport, and the launcher
 * activity is built from the package manager's launch intent. After idling, a showing privacy
 * dialog is required. The dialog is saved as a PNG, agree is clicked, and the activity the splash
 * started next is built. If that activity has a privacy_webView, the run waits until the view has
 * loaded a URL. Progress goes to standard output, and a lifecycle callback prints each activity as
 * it resumes.
 */
package com.fyd.gfazhy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in backend on the port the shipped config names,
 * then launches the app from its launcher activity as the host does, prints each screen it
 * reaches and writes a PNG of the first one to target/start-screen.png. Not part of the test run
 * (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        System.out.println("backend: answering on 127.0.0.1:" + TestSupport.backend().getPort());
        Application app = RuntimeEnvironment.getApplication();
        // Registered before the launch so every activity resumed from here on, including the
        // splash, is printed.
        app.registerActivityLifecycleCallbacks(new Screens());

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launch intent, so the run follows whatever activity
        // the app declares; setup takes it through create, start and resume.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.getComponent().getClassName())
                .asSubclass(Activity.class), launcher).setup().get();
        // Idling lets posted work, such as showing the dialog, run before the dialog is looked up.
        TestSupport.idle();
        Dialog consent = ShadowDialog.getLatestDialog();
        // A launch that shows no consent dialog, or has already closed it, fails here.
        if (consent == null || !consent.isShowing()) {
            throw new AssertionError("no privacy step shown");
        }
        System.out.println("screen: privacy consent (agree / refuse)");
        writePng(consent.getWindow().getDecorView(), new File("target/start-screen.png"));

        consent.findViewById(R.id.xd_privacy_agree).performClick();
        TestSupport.idle();
        // Robolectric does not start the next activity by itself, so the intent the splash fired
        // is read back and built by hand.
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        View page = game.findViewById(R.id.privacy_webView);
        // A game activity without the privacy_webView id skips the page check.
        if (page != null) {
            TestSupport.waitFor("the game page", () -> shadowOf((android.webkit.WebView) page).getLastLoadedUrl() != null);
            System.out.println("game page: " + shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
        }
    }

    private static void writePng(View view, File file) throws Exception {
        // A dialog's decor view has no size until measured, so it is laid out 720 px wide with at
        // most 1280 px of height; the bitmap takes the measured size.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("first screen written to " + file);
    }

    private static final class Screens implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            System.out.println("screen: " + activity.getClass().getName());
        }

        @Override public void onActivityCreated(Activity a, Bundle b) {}
        @Override public void onActivityStarted(Activity a) {}
        @Override public void onActivityPaused(Activity a) {}
        @Override public void onActivityStopped(Activity a) {}
        @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        @Override public void onActivityDestroyed(Activity a) {}
    }
}
