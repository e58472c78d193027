/*
 * Stores the SdkUtil account data in one private preferences file and reads it back into a new
 * AccountInfo. saveParams turns the kept account order into a JSON array of objects, each holding
 * an account and its password. It turns the phone order into a JSON array of strings, and writes
 * both with the five last-login strings in a single edit. loadParams replays the arrays through
 * addAccount and addPhone, oldest first, so the order comes back as it was saved, and only then
 * sets the last-login values.
 */
package com.sagegame.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.xd.log.XLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps AccountInfo in the SharedPreferences file "xdcn_account_info": the accounts as a JSON
 * array of {account, password} (oldest first), the phones as a JSON array, and the last login
 * values as strings.
 */
public class SharePerencesUtil {

    private static final String TAG = "SharePerencesUtil";
    private static final String PREFS_NAME = "xdcn_account_info";
    private static final String KEY_ACCOUNTS = "accounts";
    private static final String KEY_PHONES = "phones";
    private static final String KEY_LAST_ACC = "last_account";
    private static final String KEY_LAST_PWD = "last_password";
    private static final String KEY_LAST_PHONE = "last_phone";
    private static final String KEY_LAST_UID = "last_uid";
    private static final String KEY_LAST_SESSION = "last_session";

    /**
     * Created on first getInstance; the object keeps no data of its own, so every call reads
     * SdkUtil or the given context.
     */
    private static SharePerencesUtil instance;

    private SharePerencesUtil() {
    }

    public static SharePerencesUtil getInstance() {
        if (instance == null) {
            instance = new SharePerencesUtil();
        }
        return instance;
    }

    /**
     * 保存账号信息 of SdkUtil's AccountInfo; does nothing before SdkUtil has a context.
     */
    public void saveParams() {
        SdkUtil sdkUtil = SdkUtil.getInstance();
        // getContext and getAccountInfo may first init SdkUtil from the context XAndroidManager
        // holds; they stay null only when no context was found either way.
        Context context = sdkUtil.getContext();
        AccountInfo accountInfo = sdkUtil.getAccountInfo();
        if (context == null || accountInfo == null) {
            XLog.w(TAG, "saveParams before init, nothing saved");
            return;
        }

        JSONArray accounts = new JSONArray();
        try {
            // A JSONException stops this loop, and the accounts put before it are still written
            // below.
            for (String account : accountInfo.getSavedAccountOrder()) {
                JSONObject item = new JSONObject();
                item.put("account", account);
                item.put("password", accountInfo.getAccounts().get(account));
                accounts.put(item);
            }
        } catch (JSONException e) {
            XLog.e(TAG, "saveParams:" + e.getMessage());
        }
        JSONArray phones = new JSONArray();
        for (String phone : accountInfo.getSavedPhoneOrder()) {
            phones.put(phone);
        }

        // apply commits all seven keys together; the in-memory preferences change at once, and the
        // disk write happens in the background.
        getPreferences(context).edit()
                .putString(KEY_ACCOUNTS, accounts.toString())
                .putString(KEY_PHONES, phones.toString())
                .putString(KEY_LAST_ACC, accountInfo.loadLastLoginAcc())
                .putString(KEY_LAST_PWD, accountInfo.loadLastLoginPwd())
                .putString(KEY_LAST_PHONE, accountInfo.loadLastLoginPhone())
                .putString(KEY_LAST_UID, accountInfo.loadLastLoginUid())
                .putString(KEY_LAST_SESSION, accountInfo.loadLastSession())
                .apply();
    }

    /**
     * 读取账号信息 into a fresh AccountInfo; broken saved values are skipped.
     */
    void loadParams(Context context, AccountInfo accountInfo) {
        SharedPreferences sp = getPreferences(context);

        try {
            // A missing key reads as an empty array. Text that is not a JSON array throws, which
            // skips only the accounts, because phones and last values are read in their own steps.
            // Example: two entries, {account a, password 1} then {account b}, give the order a, b
            // with b's password empty.
            JSONArray accounts = new JSONArray(sp.getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject item = accounts.optJSONObject(i);
                if (item == null) continue;
                // Entries that are not objects, or whose account is empty, are skipped; a repeated
                // account moves to the later position and keeps the later password.
                accountInfo.addAccount(item.optString("account", ""), item.optString("password", ""));
            }
        } catch (JSONException e) {
            XLog.e(TAG, "loadParams accounts:" + e.getMessage());
        }
        try {
            JSONArray phones = new JSONArray(sp.getString(KEY_PHONES, "[]"));
            for (int i = 0; i < phones.length(); i++) {
                // Empty entries are dropped by addPhone.
                accountInfo.addPhone(phones.optString(i, ""));
            }
        } catch (JSONException e) {
            XLog.e(TAG, "loadParams phones:" + e.getMessage());
        }

        // addAccount and addPhone above changed the last values, so these come after
        accountInfo.setLastLoginAcc(sp.getString(KEY_LAST_ACC, ""));
        accountInfo.setLastLoginPwd(sp.getString(KEY_LAST_PWD, ""));
        accountInfo.setLastLoginPhone(sp.getString(KEY_LAST_PHONE, ""));
        accountInfo.setLastLoginUid(sp.getString(KEY_LAST_UID, ""));
        accountInfo.setLastSession(sp.getString(KEY_LAST_SESSION, ""));
    }

    private SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE makes the file readable only by this app.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
