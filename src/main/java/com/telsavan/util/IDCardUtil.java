package com.telsavan.util;

import java.util.Calendar;

/**
 * 身份证号校验 (18-character resident identity card number, GB 11643).
 */
public class IDCardUtil {

    // 前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 校验码: 加权和除以11的余数对应的字符
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * True for 17 digits followed by a check character (0-9, X or x) where digits 7 to 14 are a real
     * date of birth yyyyMMdd not after today and the check character matches ISO 7064 MOD 11-2.
     * For example "11010519491231002X" passes.
     */
    public static boolean idCardValidate(String idCard) {
        if (idCard == null || idCard.length() != 18) {
            return false;
        }
        // Compares against '0' to '9' directly, so only ASCII digits pass, not other Unicode
        // digits.
        for (int i = 0; i < 17; i++) {
            char c = idCard.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        // Upper-casing accepts a lower-case x against the 'X' in CHECK_CODES.
        char last = Character.toUpperCase(idCard.charAt(17));
        if (!(last == 'X' || (last >= '0' && last <= '9'))) {
            return false;
        }

        // Characters 7 to 14 are already known to be digits, so parseInt in isBirthday cannot
        // throw.
        if (!isBirthday(idCard.substring(6, 14))) {
            return false;
        }

        int sum = 0;
        // The weights add up to 100, so the sum is at most 900 and sum % 11 always indexes 0 to
        // 10.
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        return CHECK_CODES[sum % 11] == last;
    }

    /**
     * yyyyMMdd of a day that exists and is not in the future.
     */
    private static boolean isBirthday(String date) {
        int year = Integer.parseInt(date.substring(0, 4));
        int month = Integer.parseInt(date.substring(4, 6));
        int day = Integer.parseInt(date.substring(6, 8));
        if (year < 1 || month < 1 || month > 12 || day < 1) {
            return false;
        }

        Calendar birthday = Calendar.getInstance();
        // clear() zeroes the time fields, so a birthday of today is midnight and not after now.
        birthday.clear();
        birthday.set(Calendar.YEAR, year);
        birthday.set(Calendar.MONTH, month - 1);
        // getActualMaximum uses the set year and month, so 20230229 fails while 20240229 passes.
        if (day > birthday.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birthday.set(Calendar.DAY_OF_MONTH, day);

        return !birthday.after(Calendar.getInstance());
    }
}
