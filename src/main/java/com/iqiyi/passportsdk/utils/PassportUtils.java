package com.iqiyi.passportsdk.utils;

import com.iqiyi.passportsdk.model.UserInfo;

import app2.PassportSession;

/** The phone of the signed-in user, and how the last one-tap mobile sign-in page was left. */
public final class PassportUtils {
    /** 0: the user submitted the one-tap mobile sign-in; 1: the user left it with back. */
    private static volatile int mobileLoginAction;

    private PassportUtils() {
    }

    public static void setMobileLoginAction(int action) {
        mobileLoginAction = action;
    }

    /** The bound phone number of the signed-in user; "" when there is none. */
    public static String getUserPhone() {
        UserInfo user = PassportSession.getCurrentUser();
        if (user == null || user.getLoginResponse() == null || user.getLoginResponse().phone == null) {
            return "";
        }
        return user.getLoginResponse().phone;
    }
}
