/*
 * Role session request that adds a session string and an online time to the base role fields.
 * Because the setters return this, create().setSession(s).setOnline_time(t) builds a complete
 * request in one expression.
 */
package com.telsavan.module.analysis.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.common.BaseRoleDTO;

public class RoleSessionDTO extends BaseRoleDTO {

    @JsonProperty("session")
    private String session;

    @JsonProperty("online_time")
    private int online_time;

    private RoleSessionDTO() {
    }

    public static RoleSessionDTO create() {
        return new RoleSessionDTO();
    }

    public String getSession() {
        return session;
    }

    public RoleSessionDTO setSession(String session) {
        this.session = session;
        return this;
    }

    public int getOnline_time() {
        return online_time;
    }

    public RoleSessionDTO setOnline_time(int online_time) {
        this.online_time = online_time;
        return this;
    }
}
