/*
 * Reads ad_callback from JSON and reports true only when it equals 1.
 */
package com.telsavan.module.analysis.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BaseRoleResultDTO {

    @JsonProperty("ad_callback")
    private int ad_callback;

    public boolean getAd_callback() {
        return ad_callback == 1;
    }
}
