package com.iqiyi.passportsdk.utils;

/**
 * Where the phone number's one-key authorization started: 1 while the mobile-login page sets itself up,
 * 0 once its button (with the terms agreed) asks for it (account/lite/flow/PhoneLoginFragment).
 */
public final class AuthorizeStatus {
    private static volatile int status;

    private AuthorizeStatus() {
    }

    public static void setStatus(int value) {
        status = value;
    }
}
