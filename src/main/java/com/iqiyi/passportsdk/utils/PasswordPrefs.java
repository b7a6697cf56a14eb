package com.iqiyi.passportsdk.utils;

import account2.PrefsHelper;
import app.util7.AccountSettings;

/** Whether the password login pages show the password as typed; the choice is kept. */
public final class PasswordPrefs {
    private static final String KEY_SHOW_PASSWORD = "PSDK_SHOW_PASSWORD";

    private PasswordPrefs() {
    }

    public static boolean isShowPassword() {
        return PrefsHelper.getBoolean(KEY_SHOW_PASSWORD, false, AccountSettings.SP_NAME);
    }

    public static void setShowPassword(boolean show) {
        PrefsHelper.setBoolean(KEY_SHOW_PASSWORD, show, AccountSettings.SP_NAME);
    }
}
