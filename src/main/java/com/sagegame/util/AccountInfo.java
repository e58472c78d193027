package com.sagegame.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Saved login data: accounts with their passwords and their order (oldest first), phones and
 * their order, and the last account, password, phone, uid and session. Read from and written to
 * SharedPreferences by SharePerencesUtil. The load methods never return null.
 */
public class AccountInfo {

    // 账号 -> 密码
    private final HashMap<String, String> accounts = new HashMap<String, String>();
    // 账号顺序(最早的在前), the order kept and saved
    private final ArrayList<String> savedAccountOrder = new ArrayList<String>();
    // 手机号顺序(最早的在前), the order kept and saved
    private final ArrayList<String> savedPhoneOrder = new ArrayList<String>();
    /**
     * The lists handed out by getAccountOrder and getPhoneOrder. The screens reverse them in place
     * to show the newest first, so each get refills them from the saved order first.
     */
    private final ArrayList<String> accountOrder = new ArrayList<String>();
    private final ArrayList<String> phoneOrder = new ArrayList<String>();

    /**
     * The last values start as "" and every setter turns null into "", so the load methods never
     * return null.
     */
    private String lastLoginAcc = "";
    private String lastLoginPwd = "";
    private String lastLoginPhone = "";
    private String lastLoginUid = "";
    private String lastSession = "";

    /**
     * Package-private: SdkUtil creates it and SharePerencesUtil.loadParams fills it before anyone
     * else sees it.
     */
    AccountInfo() {
    }

    /**
     * 上次登录的账号
     */
    public String loadLastLoginAcc() {
        return lastLoginAcc;
    }

    public String loadLastLoginPwd() {
        return lastLoginPwd;
    }

    public String loadLastLoginPhone() {
        return lastLoginPhone;
    }

    public String loadLastLoginUid() {
        return lastLoginUid;
    }

    public String loadLastSession() {
        return lastSession;
    }

    /**
     * 账号和密码; the map itself, a password is found by account name.
     */
    public Map<String, String> getAccounts() {
        // This is the live map, not a copy. saveParams writes a password only for an account that
        // is also in the saved order.
        return accounts;
    }

    /**
     * Saved accounts, oldest first. Always the same list object, refilled on each call.
     */
    public ArrayList<String> getAccountOrder() {
        // Refilled every time because a caller may have reversed the previous result in place.
        // Returning it as it stood would hand out the reversed order again.
        accountOrder.clear();
        accountOrder.addAll(savedAccountOrder);
        return accountOrder;
    }

    /**
     * Saved phones, oldest first. Always the same list object, refilled on each call.
     */
    public ArrayList<String> getPhoneOrder() {
        phoneOrder.clear();
        phoneOrder.addAll(savedPhoneOrder);
        return phoneOrder;
    }

    /**
     * Saves an account with its password as the newest one and makes it the last login account.
     */
    public void addAccount(String account, String password) {
        // A null or empty account changes nothing: the map, the order and the last values all stay
        // as they were.
        if (account == null || account.length() == 0) {
            return;
        }
        String pwd = password == null ? "" : password;
        accounts.put(account, pwd);
        // Removing before adding keeps each account once and moves a re-added one to the end. For
        // example, [a, b] with a added again becomes [b, a].
        savedAccountOrder.remove(account);
        savedAccountOrder.add(account);
        lastLoginAcc = account;
        lastLoginPwd = pwd;
    }

    /**
     * Saves a phone as the newest one and makes it the last login phone.
     */
    public void addPhone(String phone) {
        // Same rules as addAccount: empty input is ignored, and a repeated phone moves to the end.
        if (phone == null || phone.length() == 0) {
            return;
        }
        savedPhoneOrder.remove(phone);
        savedPhoneOrder.add(phone);
        lastLoginPhone = phone;
    }

    public void setLastLoginAcc(String lastLoginAcc) {
        this.lastLoginAcc = nonNull(lastLoginAcc);
    }

    public void setLastLoginPwd(String lastLoginPwd) {
        this.lastLoginPwd = nonNull(lastLoginPwd);
    }

    public void setLastLoginPhone(String lastLoginPhone) {
        this.lastLoginPhone = nonNull(lastLoginPhone);
    }

    public void setLastLoginUid(String lastLoginUid) {
        this.lastLoginUid = nonNull(lastLoginUid);
    }

    public void setLastSession(String lastSession) {
        this.lastSession = nonNull(lastSession);
    }

    /**
     * Saved accounts in their kept order, for SharePerencesUtil.
     */
    ArrayList<String> getSavedAccountOrder() {
        // Returns the kept list itself, so changes made through it are what gets saved.
        return savedAccountOrder;
    }

    ArrayList<String> getSavedPhoneOrder() {
        return savedPhoneOrder;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
