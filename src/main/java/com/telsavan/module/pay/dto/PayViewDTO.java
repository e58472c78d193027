/*
 * Collects the query parameters for the payment page URL. create fills the app and channel ids
 * from XdManager data plus money and product name, and the chaining setters add the order id, CP
 * order id and extra data. PayService then adds uid, game data, base values and a timestamp
 * through BaseRoleDTO, and passes the object to XUtils.getUrlWithParams.
 */
package com.telsavan.module.pay.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.XdData;
import com.xd.framework.XdManager;
import com.xd.framework.common.BaseRoleDTO;

public class PayViewDTO extends BaseRoleDTO {
    @JsonProperty("appid")
    private String appid;
    @JsonProperty("channel_id")
    private String channel_id;
    @JsonProperty("orderid")
    private String orderid;
    @JsonProperty("money")
    private int money;
    @JsonProperty("productName")
    private String productName;
    @JsonProperty("cpTransOrder_id")
    private String cpTransOrder_id;
    @JsonProperty("cp_expand")
    private String cp_expand;

    /**
     * Private, so every instance passes through create and carries app and channel ids.
     */
    private PayViewDTO() {
        super();
    }

    /**
     * Reads XdManager.get().getXdData() at call time, so the ids come from whatever data is loaded
     * when the payment starts.
     */
    public static PayViewDTO create(int money, String productName) {
        PayViewDTO payViewDTO = new PayViewDTO();
        XdData xdData = XdManager.get().getXdData();
        payViewDTO.appid = xdData.getAppId();
        payViewDTO.channel_id = xdData.getChannelId();
        payViewDTO.money = money;
        payViewDTO.productName = productName;
        return payViewDTO;
    }

    public String getAppid() {
        return appid;
    }

    public String getChannel_id() {
        return channel_id;
    }

    public String getOrderid() {
        return orderid;
    }

    public PayViewDTO setOrderid(String orderid) {
        this.orderid = orderid;
        return this;
    }

    public int getMoney() {
        return money;
    }

    public PayViewDTO setMoney(int money) {
        this.money = money;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public PayViewDTO setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getCpTransOrder_id() {
        return cpTransOrder_id;
    }

    public PayViewDTO setCpTransOrder_id(String cpTransOrder_id) {
        this.cpTransOrder_id = cpTransOrder_id;
        return this;
    }

    public String getCp_expand() {
        return cp_expand;
    }

    public PayViewDTO setCp_expand(String cp_expand) {
        this.cp_expand = cp_expand;
        return this;
    }
}
