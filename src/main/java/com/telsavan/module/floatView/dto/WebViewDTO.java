package com.telsavan.module.floatView.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.common.BaseRoleDTO;

/**
 * Query parameters of the float ball's web pages: the base values, the role fields, uid and the
 * login session.
 */
public class WebViewDTO extends BaseRoleDTO {

    @JsonProperty("session")
    private String session;

    /**
     * Private, so instances come only from create(); the setters return this for chaining.
     */
    private WebViewDTO() {
    }

    public static WebViewDTO create() {
        return new WebViewDTO();
    }

    public String getSession() {
        return session;
    }

    /**
     * Returns this so the session can be chained after create() and the role setters.
     */
    public WebViewDTO setSession(String session) {
        this.session = session;
        return this;
    }
}
