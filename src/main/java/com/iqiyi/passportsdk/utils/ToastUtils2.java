package com.iqiyi.passportsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts of the sign-in screens. The callers name the same few calls in several ways: a text, a string
 * resource, a centred text, or a tip shown beside a view (the unchecked protocol box).
 */
public final class ToastUtils2 {

    private ToastUtils2() {
    }

    public static void showToast(Context context, CharSequence text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        if (context != null) {
            showToast(context, context.getString(resId));
        }
    }

    public static void showToastRes(Context context, int resId) { showToast(context, resId); }
    public static void d(Context context, int resId) { showToast(context, resId); }
    public static void e(Context context, CharSequence text) { showToast(context, text); }
    public static void show(Context context, int resId) { showToast(context, resId); }
    public static void show(Context context, CharSequence text) { showToast(context, text); }
    public static void showRes(Context context, int resId) { showToast(context, resId); }
    public static void showResToast(Context context, int resId) { showToast(context, resId); }
    public static void toast(Context context, int resId) { showToast(context, resId); }
    public static void toast(Context context, CharSequence text) { showToast(context, text); }
    public static void toastRes(Context context, int resId) { showToast(context, resId); }
    public static void showShortToast(Context context, int resId) { showToast(context, resId); }
    public static void showTextToast(Context context, CharSequence text) { showToast(context, text); }
    public static void showToastText(Context context, CharSequence text) { showToast(context, text); }
    public static void showText(Context context, CharSequence text) { showToast(context, text); }
    public static void toastText(Context context, CharSequence text) { showToast(context, text); }
    public static void showMessage(Context context, CharSequence text) { showToast(context, text); }
    public static void showToastMessage(Context context, CharSequence text) { showToast(context, text); }
    public static void showMessageToast(Context context, CharSequence text) { showToast(context, text); }

    public static void showCenterToast(Context context, CharSequence text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /** Shows the text just above the anchor view (the protocol check box the user has to tick). */
    public static void showAnchorToast(Activity activity, View anchor, CharSequence text) {
        if (activity == null || text == null) {
            return;
        }
        if (anchor == null) {
            showToast(activity, text);
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        Toast toast = Toast.makeText(activity, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.START, location[0], Math.max(0, location[1] - anchor.getHeight() * 2));
        toast.show();
    }

    public static void showAnchorToast(Activity activity, View anchor, int resId) {
        if (activity != null) {
            showAnchorToast(activity, anchor, activity.getString(resId));
        }
    }

    public static void showProtocolTip(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showProtocolToast(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showTip(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showTipAtView(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showTipNearView(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showNearView(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showViewTip(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showWithAnchor(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showAnchoredToast(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showToastAt(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showCheckTips(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
    public static void showBubble(Activity activity, View anchor, int resId) { showAnchorToast(activity, anchor, resId); }
}
