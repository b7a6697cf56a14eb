/*
 * Static helpers for the web view: readers of cloud-controlled settings from UrlEncoder (timing
 * hosts and URLs, sampling rate, timing and retry flags), a list-membership test, a date-keyed
 * debug gate and a custom bottom toast. The list readers split comma-separated values and return
 * an empty array when nothing is configured, and their results are meant to be checked with
 * isInList.
 */
package org.velreren.basecore.widget.commonwebview.webviewutils;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velreren.baselib.utils.StringCodec;

import app.widget.DensityUtils;

import app.log3.Logger2;

import java.util.Calendar;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.basecore.widget.NougatToast;
import org.velreren.webview.R;

import webconfig.UrlEncoder;

public class QYWebViewUtils {
    private static final String KEY_DEBUG = "#QY#";
    private static final String WEBVIEW_TIMING = "WEBVIEW_TIMING";
    private static final String WEB_TIMING_URL = "WEB_TIMING_URL";
    private static final String WEB_TIMING_HOST = "WEB_TIMING_HOST";
    private static final String WEB_TIMING_RATE = "WEB_TIMING_RATE";
    private static final String WEB_FAIL_RETRY = "WEB_FAIL_RETRY";

    public static String[] getWebTimingHostList(Context context) {
        String hosts = UrlEncoder.getWebTimingHost();
        if (StringCodec.isEmpty(hosts)) {
            return new String[]{};
        }

        // No trimming is done, so x, y yields x and a y with a leading space, which isInList will
        // not match against y.
        return hosts.split(",");
    }

    public static final String HOST_API_WHITE_LIST_ANDROID = "HOST_API_WHITE_LIST_ANDROID";
    /**
     * 75 dp converted to pixels once, when the class loads, and used as the toast's distance from
     * the bottom of the screen.
     */
    private static final int DEFAULT_Y_OFFSET = DensityUtils.dipToPx(75f);

    public static boolean getWebFailRetry(Context context) {
        String retry = UrlEncoder.getWebFailRetry();
        // Only the exact string 1 enables retry.
        if (retry.equals("1")) {
            return true;
        } else {
            return false;
        }

    }

    public static String[] getWebTimingUrlList(Context context) {
        String urls = UrlEncoder.getWebTimingUrl();
        if (StringCodec.isEmpty(urls)) {
            return new String[]{};
        }

        return urls.split(",");
    }

    public static double getWebTimingRate(Context context) {
        String rateStr = UrlEncoder.getWebTimingRate();
        return StringCodec.parseDouble(rateStr, 0.0);
    }

    public static boolean isInList(String input, String[] list) {
        // An empty input or an empty or null list never matches; otherwise an item must equal
        // input exactly, case included.
        if (StringCodec.isEmpty(input) || list == null || list.length == 0) {
            return false;
        }

        for (String item : list) {
            if (input.equals(item)) {
                return true;
            }
        }

        return false;
    }

    public static int getWebviewTimingFlag(Context context) {
        if (context == null) {
            return 0;
        }
        String flag = UrlEncoder.getWebviewTiming();
        // Returns 1 only for the exact string 1; any other value gives 0.
        return flag.equals("1") ? 1 : 0;
    }

    public static boolean isAvailableDebug(Context context) {
        // The gate opens only when Logger2 reports debug mode and a context is given.
        if (context == null || !Logger2.isDebug()) {
            return false;
        }
        String debugKey = SharedPreferencesFactory.get(context, "qiyi_debug_key", "");
        if (!debugKey.startsWith(KEY_DEBUG)) {
            return false;
        }
        // The stored key must be #QY# followed by today's month and day as two digits each; for
        // month 3, day 5 the accepted key is #QY#0305.
        debugKey = debugKey.replaceFirst(KEY_DEBUG, "");
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at 0, hence the +1.
        int month = calendar.get(Calendar.MONTH) + 1;
        String monthStr = month < 10 ? "0" + month : String.valueOf(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        String dayStr = day < 10 ? "0" + day : String.valueOf(day);
        return debugKey.equals(monthStr + dayStr);
    }

    public static void defaultLongTimeToast(Context context, CharSequence textId) {
        makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    public static Toast makeText(Context context, CharSequence msg, int duration) {
        Toast mToast = newToast(context);
        // Inflates the default toast layout and puts msg in its message view; bottom-centre
        // gravity with DEFAULT_Y_OFFSET lifts the toast above the screen edge.
        View layout = LayoutInflater.from(context).inflate(R.layout.toast_tips_default, null);
        TextView text = (TextView) layout.findViewById(R.id.message);
        text.setText(msg);
        mToast.setView(layout);
        mToast.setDuration(duration);
        mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DEFAULT_Y_OFFSET);
        return mToast;
    }

    public static Toast newToast(Context context) {
        // API level 25 gets a NougatToast instead of a plain Toast.
        if (Build.VERSION.SDK_INT == 25) {
            return new NougatToast(context);
        }
        return new Toast(context);
    }
}
