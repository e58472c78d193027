package com.telsavan.module.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;

/**
 * Request body of the quick (auto) login: the uid and session saved by the last login.
 */
public class QuickLoginDTO extends BaseDTO {
    /**
     * Both values come from AccountInfo: logout empties the saved session but keeps the uid.
     */
    @JsonProperty("uid")
    private String uid;
    @JsonProperty("session")
    private String session;

    /**
     * No constructor is declared, so the default public one also exists beside create().
     */
    public static QuickLoginDTO create() {
        return new QuickLoginDTO();
    }

    public String getUid() {
        return uid;
    }

    public QuickLoginDTO setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public String getSession() {
        return session;
    }

    public QuickLoginDTO setSession(String session) {
        this.session = session;
        return this;
    }
}
