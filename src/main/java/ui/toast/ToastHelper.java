/*
 * Static entry point that forwards toast requests to a replaceable ShareData, starting with
 * DefaultToaster.
 */
package ui.toast;

import android.content.Context;

import ee0.ShareData;

/**
 * toast的时候需要交给外部完成
 */
public class ToastHelper {

    public static void showToastResId(Context context, int resId) {
        toaster.showToastRes(context, resId);
    }

    public static void showToastText(Context context, String msg) {
        toaster.showToastText(context, msg);
    }

    public static void setToaster(ShareData toaster) {
        // A null argument is ignored, keeping the current toaster.
        if (toaster != null) {
            ToastHelper.toaster = toaster;
        }
    }

    public static ShareData toaster = new DefaultToaster();
}
