/*
 * Body with a single phone field under the JSON key phone. create() and the chaining setPhone
 * build it.
 */
package com.telsavan.module.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;

public class SmsRegisterDTO extends BaseDTO {
    @JsonProperty("phone")
    private String phone;

    public static SmsRegisterDTO create() {
        return new SmsRegisterDTO();
    }

    public String getPhone() {
        return phone;
    }

    public SmsRegisterDTO setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
