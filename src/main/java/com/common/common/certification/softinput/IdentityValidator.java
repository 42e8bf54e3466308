package com.common.common.certification.softinput;

import java.util.Calendar;

/**
 * Checks a resident identity card number: 18 characters, 17 digits and a check character (digit or
 * X), a region code, a real birth date (yyyyMMdd at 6..13, not in the future) and the ISO 7064
 * MOD 11-2 check character.
 */
public class IdentityValidator {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_CODES = "10X98765432";

    public static boolean isValid(String id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        String number = id.toUpperCase();
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = number.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        if (number.charAt(0) < '1' || number.charAt(0) > '9' || !isBirthDate(number.substring(6, 14))) {
            return false;
        }
        return CHECK_CODES.charAt(sum % 11) == number.charAt(17);
    }

    private static boolean isBirthDate(String yyyyMMdd) {
        int year = Integer.parseInt(yyyyMMdd.substring(0, 4));
        int month = Integer.parseInt(yyyyMMdd.substring(4, 6));
        int day = Integer.parseInt(yyyyMMdd.substring(6, 8));
        if (year < 1900 || month < 1 || month > 12 || day < 1) {
            return false;
        }
        Calendar birth = Calendar.getInstance();
        birth.clear();
        birth.set(year, month - 1, 1);
        if (day > birth.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            return false;
        }
        birth.set(Calendar.DAY_OF_MONTH, day);
        return !birth.after(Calendar.getInstance());
    }
}
