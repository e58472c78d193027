/*
 * Builds the body that PayService posts to check an order. The private constructor leaves
 * create(orderId) as the only way to build one, and there is no setter for the id.
 */
package com.telsavan.module.pay.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.common.BaseRoleDTO;

public class CheckOrderDTO extends BaseRoleDTO {
    @JsonProperty("orderid")
    private String orderid;

    private CheckOrderDTO() {
        super();
    }

    public static CheckOrderDTO create(String orderId) {
        CheckOrderDTO checkOrderDTO = new CheckOrderDTO();
        checkOrderDTO.orderid = orderId;
        return checkOrderDTO;
    }

    public String getOrderid() {
        return orderid;
    }
}
