/*
 * Carries a user id, identity number and real name, which Jackson writes and reads under the keys
 * uid, identity_num and real_name. create() returns an empty instance for the setters to fill.
 */
package com.telsavan.module.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;

public class IdentityDTO extends BaseDTO {
    @JsonProperty("uid")
    private String uid;
    @JsonProperty("identity_num")
    private String identity_num;
    @JsonProperty("real_name")
    private String real_name;

    public static IdentityDTO create() {
        return new IdentityDTO();
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns void, unlike the other two setters, so it cannot be chained in a create() call.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIdentity_num() {
        return identity_num;
    }

    public IdentityDTO setIdentity_num(String identity_num) {
        this.identity_num = identity_num;
        return this;
    }

    public String getReal_name() {
        return real_name;
    }

    public IdentityDTO setReal_name(String real_name) {
        this.real_name = real_name;
        return this;
    }
}
