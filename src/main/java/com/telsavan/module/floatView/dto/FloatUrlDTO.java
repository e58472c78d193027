package com.telsavan.module.floatView.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Links of the navigation float ball, read from the float_url object of a login answer.
 */
public class FloatUrlDTO {
    /**
     * Jackson fills these snake_case keys from the float_url object; a key the answer leaves out
     * stays null.
     */
    @JsonProperty("account_center")
    private String account_center;
    @JsonProperty("customer_center")
    private String customer_center;

    public String getAccount_center() {
        return account_center;
    }

    public String getCustomer_center() {
        return customer_center;
    }
}
