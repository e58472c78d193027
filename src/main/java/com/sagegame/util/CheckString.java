package com.sagegame.util;

/**
 * Input checks of the login screens. Null and empty texts pass none of them.
 */
public class CheckString {

    /**
     * Digits 0-9 only, e.g. "0123".
     */
    public static boolean isNumber(String str) {
        // matches needs the whole text to fit, so "12a" fails. Only ASCII digits count.
        return str != null && str.matches("[0-9]+");
    }

    /**
     * Letters and digits only; lengths are checked by the caller.
     */
    public static boolean isAccount(String str) {
        return str != null && str.matches("[A-Za-z0-9]+");
    }

    /**
     * Letters and digits only, like accounts.
     */
    public static boolean isPassword(String str) {
        return str != null && str.matches("[A-Za-z0-9]+");
    }

    /**
     * 11 digits starting with 1, e.g. "13800138000".
     */
    public static boolean isPhoneNumber(String str) {
        // A 1 and then exactly ten digits; "+8613800138000" fails.
        return str != null && str.matches("1[0-9]{10}");
    }
}
