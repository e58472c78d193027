package com.sdk.xd_privacy.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * Lets an activity use its own font scale instead of the system's.
 */
public final class DisplayUtil {

    private DisplayUtil() {
    }

    /**
     * Resources with the given font scale: the given ones when they already have it, otherwise
     * those of a context configured with it.
     */
    public static Resources getResources(Context context, Resources resources, float fontScale) {
        Configuration configuration = resources.getConfiguration();
        // Exact float comparison. When the scale already matches, the same Resources come back and
        // no context is created.
        if (configuration.fontScale == fontScale) {
            return resources;
        }
        // The configuration is copied, so the original Resources keep their own.
        Configuration newConfiguration = new Configuration(configuration);
        newConfiguration.fontScale = fontScale;
        // Every call where the scale differs creates a new context.
        return context.createConfigurationContext(newConfiguration).getResources();
    }

    /**
     * The base context for attachBaseContext, configured with the given font scale.
     */
    public static Context attachBaseContext(Context context, float fontScale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        // When the scale matches, the context itself is returned unchanged.
        if (configuration.fontScale == fontScale) {
            return context;
        }
        configuration.fontScale = fontScale;
        return context.createConfigurationContext(configuration);
    }

    /**
     * Rebuilds the activity so that a new font scale takes effect.
     */
    public static void recreate(Activity activity) {
        // Null and finishing activities are ignored.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // recreate runs attachBaseContext again, and that is where the new scale is picked up.
        activity.recreate();
    }
}
