package com.xd.sdk;

/**
 * Role events the game reports; the key is AnalysisData's "key".
 */
public enum AnalysisScene {

    /**
     * These strings are what the page sends as "key"; changing one breaks that match.
     */
    ROLE_REGIST("role_regist"),
    ROLE_LOGIN("role_login"),
    ROLE_SESSION("role_session"),
    ;

    private final String key;

    AnalysisScene(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
