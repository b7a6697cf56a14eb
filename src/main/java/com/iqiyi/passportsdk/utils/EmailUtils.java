package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

/** E-mail addresses as the account pages show them. */
public final class EmailUtils {

    private EmailUtils() {
    }

    /** The address with its name part masked: the first and last character stay ("a***b@mail.com"). */
    public static String maskEmail(String email) {
        if (TextUtils.isEmpty(email)) {
            return "";
        }
        int at = email.indexOf('@');
        if (at <= 0) {
            return email;
        }
        String name = email.substring(0, at);
        String masked = name.length() <= 2 ? name.charAt(0) + "***" : name.charAt(0) + "***" + name.charAt(name.length() - 1);
        return masked + email.substring(at);
    }

    public static String getFormatEmail(String email) {
        return maskEmail(email);
    }
}
