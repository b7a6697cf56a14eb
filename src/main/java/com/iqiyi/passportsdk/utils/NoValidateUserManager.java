package com.iqiyi.passportsdk.utils;

import java.util.List;

import app.login4.LoginInfoBean;
import app.util7.SwitchLoginHelper;

/** The accounts saved on this device that may sign in again without a code (their switch tokens). */
public final class NoValidateUserManager {
    private NoValidateUserManager() {
    }

    /** The saved accounts, newest first. */
    public static List<LoginInfoBean> getUserData() {
        return SwitchLoginHelper.LoginRecords.getUserList();
    }

    /** Drops the account whose token the server refused, so it is not offered again. */
    public static void removeUser(String userId) {
        if (userId != null) {
            SwitchLoginHelper.LoginRecords.removeRecord(userId);
        }
    }
}
