/*
 * Check reply. getResult is true only when the integer result equals 1; any other value counts as
 * unpaid.
 */
package com.telsavan.module.pay.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public class CheckOrderResultDTO {
    @JsonProperty("result")
    private int result;
    @JsonProperty("money")
    private int money;

    public boolean getResult() {
        return result == 1;
    }

    public int getMoney() {
        return money;
    }
}
