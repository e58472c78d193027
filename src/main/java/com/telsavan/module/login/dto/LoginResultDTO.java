/*
 * Holds a login reply read from JSON: channel, identity, uid, token, session, registration and
 * ad-callback flags, and float-view settings. It has getters only, so Jackson's @JsonProperty
 * binding fills its private fields.
 */
package com.telsavan.module.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.telsavan.module.floatView.FloatType;
import com.telsavan.module.floatView.dto.FloatUrlDTO;

public class LoginResultDTO {
    /**
     * 渠道
     */
    @JsonProperty("channel")
    private String channel;
    @JsonProperty("identity")
    private int identity;
    @JsonProperty("uid")
    private String uid;
    @JsonProperty("token")
    private String token;
    @JsonProperty("session")
    private String session;
    @JsonProperty("regist_mark")
    private int regist_mark;
    @JsonProperty("ad_callback")
    private int ad_callback;
    @JsonProperty("float_index")
    private String float_index;
    /**
     * Stored as the ordinal of a FloatType constant, which getFloatType turns back into the enum.
     */
    @JsonProperty("float_type")
    private int float_type;
    @JsonProperty("float_url")
    private FloatUrlDTO float_url;

    public int getIdentity() {
        return identity;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getSession() {
        return session;
    }

    public int getRegist_mark() {
        return regist_mark;
    }

    public int getAd_callback() {
        return ad_callback;
    }

    public String getFloat_index() {
        return float_index;
    }

    public FloatUrlDTO getFloat_url() {
        return float_url;
    }

    /**
     * Picks the constant at index float_type in declaration order. For example, 0 gives the first
     * declared FloatType. A value below 0 or past the last constant throws
     * ArrayIndexOutOfBoundsException.
     */
    public FloatType getFloatType() {
        return FloatType.values()[float_type];
    }

    public String getChannel() {
        return channel;
    }
}
