package com.xd.sdk;

/**
 * Login account types; the page passes the constant's name.
 */
public enum AccountType {
    /**
     * Renaming a constant changes the name the page has to send.
     */
    ACCOUNT,
    PHONE,
}
