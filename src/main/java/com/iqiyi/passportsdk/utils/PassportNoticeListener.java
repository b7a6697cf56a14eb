package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Told of the passport's notices for the user: a warning to show, the server's push that the
 * account was logged out, a sign-in that the server ended (its message and code), and the tips or
 * dialogs that the login pages show over an activity.
 */
public interface PassportNoticeListener {
    void showWarning(String msg);

    void onLogoutPush(String body);

    void onLogout(String msg, String code);

    void showTips(Activity activity, String msg, DialogInterface.OnDismissListener dismissListener);

    void showDialog(Activity activity, String msg, DialogInterface.OnDismissListener dismissListener);
}
