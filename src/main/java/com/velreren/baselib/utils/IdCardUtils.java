package com.velreren.baselib.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Checks of Chinese resident identity card numbers: six digits of region, the birth date, a sequence,
 * and for the eighteen-digit form a check character computed from the first seventeen digits.
 */
public final class IdCardUtils {
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    private IdCardUtils() {
    }

    private static boolean isDate(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setLenient(false);
        try {
            format.parse(date);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /** Fifteen digits whose 7th to 12th are a valid date (yyMMdd). */
    public static boolean isValidFifteenDigit(String id) {
        return id != null && id.matches("\\d{15}") && isDate(id.substring(6, 12), "yyMMdd");
    }

    /** Seventeen digits, a valid birth date (yyyyMMdd) and the right check character (X in either case). */
    public static boolean isValidEighteenDigit(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]") || !isDate(id.substring(6, 14), "yyyyMMdd")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK[sum % 11];
    }
}
