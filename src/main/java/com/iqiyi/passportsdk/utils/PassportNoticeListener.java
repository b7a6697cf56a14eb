package com.iqiyi.passportsdk.utils;

/** Told of the passport's notices for the user: a warning to show, and the server's push that the account was logged out. */
public interface PassportNoticeListener {
    void showWarning(String msg);

    void onLogoutPush(String body);
}
