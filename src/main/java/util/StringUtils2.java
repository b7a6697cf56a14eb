package util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import network.NetworkUtils;

/**
 * Small helpers of the pay and passport pages: text checks, dp sizes, the soft keyboard, intent
 * extras and the network state.
 */
public class StringUtils2 {

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static String emptyIfNull(String text) {
        return nullToEmpty(text);
    }

    /** A text from a server field: null and the literal "null" become "", the rest is trimmed. */
    public static String clean(String text) {
        return text == null || "null".equals(text) ? "" : text.trim();
    }

    public static String toDisplayText(String text) {
        return clean(text);
    }

    public static String formatText(String text) {
        return clean(text);
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean equalsValue(String a, String b) {
        return isEqual(a, b);
    }

    /** A colour such as "#FF7E00"; an empty or bad one gives black. */
    public static int parseColor(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return Color.BLACK;
        }
    }

    public static int dipToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static int dpToPx(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dipToPx(context, dp);
    }

    /** A null context (a fragment's field, set before it is attached) counts by the system's density. */
    public static int dp2pxWithContext(Context context, float dp) {
        return context == null ? dp2px(dp) : dipToPx(context, dp);
    }

    /** dp by the system's display density. */
    public static int dp(Context context, float dp) {
        return dipToPx(context, dp);
    }

    public static int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, android.content.res.Resources.getSystem().getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }

    public static boolean isActivityAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isNightMode(Context context) {
        return (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    /** Shows the dark icon in night mode, the light one otherwise. */
    public static void setThemedDrawable(ImageView view, int darkRes, int lightRes) {
        if (view != null) {
            view.setImageResource(isNightMode(view.getContext()) ? darkRes : lightRes);
        }
    }

    public static void showSoftKeyboard(Activity activity) {
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /** The status bar drawn in the given colour. */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            activity.getWindow().setStatusBarColor(color);
        }
    }

    /** Lets the intent's extras be read with the app's class loader before the page reads them. */
    public static void prepareIntent(Intent intent) {
        if (intent != null) {
            intent.setExtrasClassLoader(StringUtils2.class.getClassLoader());
        }
    }

    /** The URI that the intent carries as its data, or null. */
    public static android.net.Uri getUriFromIntent(Intent intent) {
        return intent == null ? null : intent.getData();
    }

    /** Readies the page's window to close: the soft keyboard goes down first. */
    public static void prepareWindow(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    /** The pay SDK's own version: the pay code is built into this app, so it has none of its own. */
    public static String getPsv() {
        return "";
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Extras of an intent that may carry a bad parcel: a read that fails gives the default. */
    public static String getStringExtra(Intent intent, String key) {
        try {
            return intent == null ? null : intent.getStringExtra(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static int getIntExtra(Intent intent, String key, int defValue) {
        try {
            return intent == null ? defValue : intent.getIntExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static long getLongExtra(Intent intent, String key, long defValue) {
        try {
            return intent == null ? defValue : intent.getLongExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static boolean getBooleanExtra(Intent intent, String key, boolean defValue) {
        try {
            return intent == null ? defValue : intent.getBooleanExtra(key, defValue);
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    public static String getString(Bundle bundle, String key) {
        try {
            return bundle == null ? null : bundle.getString(key);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Room's query helpers: a builder, and "?" placeholders for a list of n values. */
    public static StringBuilder newStringBuilder() {
        return new StringBuilder();
    }

    public static void appendPlaceholders(StringBuilder builder, int count) {
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
    }
}
