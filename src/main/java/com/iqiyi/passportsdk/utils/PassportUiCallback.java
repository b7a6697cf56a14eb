package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.DialogInterface;

/** The app's side of the passport's own UI: the SDK calls it to show its messages, dialogs and re-login guide. */
public interface PassportUiCallback {
    void showMessageDialog(String msg);

    void showToast(String msg);

    void showDialog(Activity activity, String message, DialogInterface.OnDismissListener onDismissListener);

    void showReLoginGuide(String msg, String msgType);
}
