package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

/**
 * Accounts as the sign-in pages show them: a phone number keeps its first three and last four digits
 * ("138****5678"), an e-mail address its name's first and last character ("a***b@mail.com").
 */
public final class MaskUtils {

    private MaskUtils() {
    }

    public static String mask(String account) {
        if (TextUtils.isEmpty(account)) {
            return "";
        }
        int at = account.indexOf('@');
        if (at > 0) {
            String name = account.substring(0, at);
            String masked = name.length() <= 2 ? name.charAt(0) + "***" : name.charAt(0) + "***" + name.charAt(name.length() - 1);
            return masked + account.substring(at);
        }
        if (account.length() >= 7 && TextUtils.isDigitsOnly(account)) {
            return account.substring(0, 3) + "****" + account.substring(account.length() - 4);
        }
        return account;
    }

    public static String maskEmail(String email) { return mask(email); }
    public static String getFormatEmail(String email) { return mask(email); }
    public static String format(String email) { return mask(email); }
}
