package com.sagegame.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, e.g. layout("xdcn_fragment_login"); 0 when
 * there is no such resource.
 */
public class Res {

    /**
     * Only the resources and package name of this context are used; SdkUtil passes the application
     * context.
     */
    private final Context context;

    public Res(Context context) {
        this.context = context;
    }

    public int id(String name) {
        return getIdentifier(name, "id");
    }

    public int layout(String name) {
        return getIdentifier(name, "layout");
    }

    public int drawable(String name) {
        return getIdentifier(name, "drawable");
    }

    public int anim(String name) {
        return getIdentifier(name, "anim");
    }

    private int getIdentifier(String name, String type) {
        // getIdentifier returns 0 when nothing matches the name and type.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
