package com.iqiyi.passportsdk.utils;

import app.login4.LoginInfoBean;
import app.util7.SwitchLoginHelper;

/** Keeps a signed-in account in the switch-account records (the newest three). */
public final class LoginInfoSaver {
    private LoginInfoSaver() {
    }

    public static void saveLoginInfo(LoginInfoBean loginInfo, boolean isCurrentLogin) {
        SwitchLoginHelper.LoginRecords.addRecord(loginInfo, isCurrentLogin);
    }
}
