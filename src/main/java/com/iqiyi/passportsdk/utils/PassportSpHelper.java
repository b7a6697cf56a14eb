package com.iqiyi.passportsdk.utils;

import account2.PrefsHelper;
import app.util7.AccountSettings;

/** The passport's stored login settings that the login pages set by number. */
public final class PassportSpHelper {
    private static final String KEY_LOGIN_WAY = "PSDK_LOGIN_WAY";

    private PassportSpHelper() {
    }

    /**
     * Keeps the number of the way the last login took (3 after a fingerprint login); the last
     * login way's name that the login pages read stays as they saved it.
     */
    public static void setLoginWay(int loginWay) {
        PrefsHelper.setInt(KEY_LOGIN_WAY, loginWay, AccountSettings.SP_NAME);
    }
}
