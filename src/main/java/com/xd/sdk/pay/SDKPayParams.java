/*
 * Holds one order for IPaySDK.pay as a bean whose Jackson annotations map each field to the JSON
 * key of the same name. Unknown keys are ignored, so extra fields from the page do not break
 * parsing. Keys the page leaves out keep money at 0 and the strings at null.
 */
package com.xd.sdk.pay;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One order to pay; the page sends these fields as JSON. Money is in the smallest unit the pay
 * view takes, payViewBaseUrl the pay page the order opens.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDKPayParams {

    @JsonProperty("money")
    private int money;
    @JsonProperty("productName")
    private String productName;
    @JsonProperty("orderId")
    private String orderId;
    @JsonProperty("cpOrderId")
    private String cpOrderId;
    @JsonProperty("cpExpand")
    private String cpExpand;
    @JsonProperty("payViewBaseUrl")
    private String payViewBaseUrl;

    /**
     * The public no-arg constructor lets a JSON mapper create the object before filling its
     * fields.
     */
    public SDKPayParams() {
    }

    public int getMoney() {
        return money;
    }

    /**
     * Setters return this so an order can be built in one chain, e.g. new
     * SDKPayParams().setMoney(600).setOrderId(id).
     */
    public SDKPayParams setMoney(int money) {
        this.money = money;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public SDKPayParams setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getOrderId() {
        return orderId;
    }

    public SDKPayParams setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public SDKPayParams setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
        return this;
    }

    public String getCpExpand() {
        return cpExpand;
    }

    public SDKPayParams setCpExpand(String cpExpand) {
        this.cpExpand = cpExpand;
        return this;
    }

    public String getPayViewBaseUrl() {
        return payViewBaseUrl;
    }

    public SDKPayParams setPayViewBaseUrl(String payViewBaseUrl) {
        this.payViewBaseUrl = payViewBaseUrl;
        return this;
    }
}
