package com.iqiyi.passportsdk.utils;

import android.text.TextUtils;

import app.util7.LoginPreference;

/**
 * What the sign-in screens remember between pages: the last way of signing in (a third-party
 * sign-in is stored as its numeric login type, e.g. 29 for WeChat, 4 for QQ) and whether the
 * password fields show the password.
 */
public final class ResponseCallback {
    private static volatile boolean passwordVisible;

    private ResponseCallback() {
    }

    /** The login type of the last third-party sign-in; 0 when the last sign-in was another way. */
    public static int getLastLoginType() {
        String way = LoginPreference.getLastLoginWay();
        if (TextUtils.isEmpty(way) || !TextUtils.isDigitsOnly(way)) {
            return 0;
        }
        try {
            return Integer.parseInt(way);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getLoginType() {
        return getLastLoginType();
    }

    public static boolean hasLastSnsLogin() {
        return getLastLoginType() != 0;
    }

    public static boolean isSnsReLoginEnabled() {
        return hasLastSnsLogin();
    }

    public static void setPwdVisible(boolean visible) { passwordVisible = visible; }
    public static boolean isPwdVisible() { return passwordVisible; }
    public static void setPasswordVisible(boolean visible) { passwordVisible = visible; }
    public static boolean isPasswordVisible() { return passwordVisible; }
    public static void setShowPassword(boolean visible) { passwordVisible = visible; }
    public static boolean isShowPassword() { return passwordVisible; }
}
