/*
 * Holds the fields of the activation answer as Jackson reads them from the JSON names shown; with
 * only getters, values arrive by deserialization alone.
 */
package com.xd.framework.module.h5;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The device activation answer.
 */
public class XdH5InitResultedDTO {
    @JsonProperty("language_version")
    private String language_version;
    @JsonProperty("wv_forget")
    private String wv_forget;
    @JsonProperty("wv_protocol")
    private String wv_protocol;
    /**
     * Stays 0 when the answer has no ad_callback, since an int field cannot be null.
     */
    @JsonProperty("ad_callback")
    private int ad_callback;

    public String getLanguage_version() {
        return language_version;
    }

    public String getWv_forget() {
        return wv_forget;
    }

    public String getWv_protocol() {
        return wv_protocol;
    }

    public int getAd_callback() {
        return ad_callback;
    }
}
