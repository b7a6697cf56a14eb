package com.iqiyi.passportsdk.utils;

import java.util.List;

import app.login4.LoginInfoBean;
import app.util7.SwitchLoginHelper;

/** The accounts that signed in on this device, as the login flow reads them. */
public final class UrlEncoder {
    private UrlEncoder() {
    }

    /** The switch-account records, newest first. */
    public static List<LoginInfoBean> getLoginRecords() {
        return SwitchLoginHelper.LoginRecords.getUserList();
    }
}
