package com.xd.sdk;

/**
 * Names of the extras the framework adds to AnalysisData.
 */
public enum XdExtraType {

    /**
     * These strings are the keys doUploadData stores the uid and session under.
     */
    UID("uid"),
    SESSION("session"),
    ;

    private final String name;

    XdExtraType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
