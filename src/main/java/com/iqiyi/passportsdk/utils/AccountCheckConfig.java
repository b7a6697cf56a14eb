package com.iqiyi.passportsdk.utils;

import account2.PrefsHelper;
import app.util7.AccountSettings;

/**
 * The passport setting that lets the login pages take any account text without checking that it is
 * a phone number or an email (off unless the stored setting turns it on).
 */
public final class AccountCheckConfig {
    private static final String KEY_SKIP_ACCOUNT_CHECK = "PSDK_SKIP_ACCOUNT_CHECK";

    private AccountCheckConfig() {
    }

    public static boolean skipAccountCheck() {
        return PrefsHelper.getBoolean(KEY_SKIP_ACCOUNT_CHECK, false, AccountSettings.SP_NAME);
    }
}
