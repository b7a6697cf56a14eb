package com.iqiyi.passportsdk.utils;

import app.util7.LoginPreference;

/** What the passport knows of the third-party logins used on this device. */
public final class ThirdLoginHelper {
    private ThirdLoginHelper() {
    }

    /**
     * Whether the last login went through a third party that can sign the user in again: WeChat
     * (29), QQ (4) or Weibo (2), the numbers that the third-party login stores as the last way.
     */
    public static boolean isReThirdLoginWay() {
        String lastLoginWay = LoginPreference.getLastLoginWay();
        return "29".equals(lastLoginWay) || "4".equals(lastLoginWay) || "2".equals(lastLoginWay);
    }
}
