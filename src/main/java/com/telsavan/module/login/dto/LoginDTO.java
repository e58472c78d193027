package com.telsavan.module.login.dto;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.xd.framework.module.BaseDTO;

/**
 * Request body of the account login and register (account, password) and the phone login (phone,
 * code); fields left null are skipped when the DTO becomes URL parameters.
 */
public class LoginDTO extends BaseDTO {
    /**
     * The account login and register set account and password, and the phone login sets phone and
     * code; the other pair stays null in each request.
     */
    @JsonProperty("account")
    private String account;
    @JsonProperty("password")
    private String password;
    @JsonProperty("phone")
    private String phone;
    @JsonProperty("code")
    private String code;

    /**
     * A public no-argument constructor alongside create(), so the DTO can also be built without
     * the factory.
     */
    public LoginDTO() {
    }

    public static LoginDTO create() {
        return new LoginDTO();
    }

    public String getAccount() {
        return account;
    }

    public LoginDTO setAccount(String account) {
        this.account = account;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public LoginDTO setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public LoginDTO setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getCode() {
        return code;
    }

    public LoginDTO setCode(String code) {
        this.code = code;
        return this;
    }
}
