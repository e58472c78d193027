package com.sdk.fyd;

import android.app.Activity;

import com.sdk.xd_privacy.XdPrivacyAndroidBug5497Workaround;

/**
 * The soft-keyboard workaround of {@link XdPrivacyAndroidBug5497Workaround} under the name
 * WebActivity uses.
 */
public class AndroidBug5497Workaround extends XdPrivacyAndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {
        // Nothing keeps the object in a field; the layout listener registered in the constructor
        // keeps it alive.
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        super(activity);
    }
}
