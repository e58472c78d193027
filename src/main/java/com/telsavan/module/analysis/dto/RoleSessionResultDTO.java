/*
 * Session reply read from JSON, holding the session string and an integer identity, with getters
 * only.
 */
package com.telsavan.module.analysis.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RoleSessionResultDTO {
    @JsonProperty("session")
    private String session;
    @JsonProperty("identity")
    private int identity;

    public int getIdentity() {
        return identity;
    }

    public String getSession() {
        return session;
    }
}
