/*
 * Request body holding one phone number under the JSON key phone. It is built with create() and
 * the chaining setPhone.
 */
package com.telsavan.module.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;

public class SmsLoginDTO extends BaseDTO {
    @JsonProperty("phone")
    private String phone;

    public static SmsLoginDTO create() {
        return new SmsLoginDTO();
    }

    public String getPhone() {
        return phone;
    }

    public SmsLoginDTO setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
