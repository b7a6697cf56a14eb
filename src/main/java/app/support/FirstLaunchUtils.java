/*
 * Records whether each calendar day has already been marked, using boolean flags in the
 * "first_launch" SharedPreferences file. resetDailyScan drives the flow. It calls
 * isDayFirstLaunchDeliver, which checks SpHelper's switch and then checkAndMarkToday. When the day
 * was not marked before, or the switch is off, it zeroes both stored app-list scan timestamps and
 * sets SpHelper's in-memory firstLaunchPending flag, which SpHelper.getDeliverPeriod later
 * consumes.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class FirstLaunchUtils {

    private static final String TAG="tv.pp.bi.FirstLaunchUtils";
    public static void setFlag(Context context, String key, boolean b) {
        if (key == null || key.equals("")) {
            return;
        }
        SharedPreferences sp = getPrefs(context);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, b);
            applyEditor(editor);
        }
    }


    public static void applyEditor(android.content.SharedPreferences.Editor editor) {
        if (editor == null)
            return;
        editor.apply();
    }

    /**
     * Returns true only when the switch is on and today's key already existed. The first call of a
     * day returns false but marks the day, so later calls that day return true.
     */
    public static boolean isDayFirstLaunchDeliver(Context context) {
        boolean needDeliver = SpHelper.getInstance(context).isDayFirstLaunchDeliver();
        BiLogger.logObject(TAG,"isDayFirstLaunchDeliver:" + needDeliver);
        boolean hasDeliveredToday;
        if (needDeliver) {
            hasDeliveredToday = checkAndMarkToday(context);
        } else {
            hasDeliveredToday = false;
        }
        return hasDeliveredToday;
    }

    public static boolean hasKey(Context context, String key) {
        SharedPreferences preferences = getPrefs(context);
        return preferences != null && preferences.contains(key);
    }

    public static boolean checkAndMarkToday(Context context) {
        Calendar instance = Calendar.getInstance();
        // Calendar field 1 is YEAR and field 6 is DAY_OF_YEAR. On day 45 the key becomes
        // bi_<year>_45, and it changes at local midnight.
        int year = instance.get(1);
        int day = instance.get(6);
        boolean hasDeliveredToday = false;
        String deliverKey = new StringBuilder().append("bi_").append(
                year).append("_").append(day).toString();
        boolean hasDeliveredKey = hasKey(context, deliverKey);
        BiLogger.logFormatted(TAG,"key:",deliverKey," hasKey:",hasDeliveredKey);
        if (hasDeliveredKey) {
            hasDeliveredToday = true;
        } else {
            // Stores the key on the first check of the day; only its presence matters, and its
            // value is never read.
            setFlag(context,deliverKey,true);
        }
        return hasDeliveredToday;
    }

    public static void resetDailyScan(Context context) {
        // With the switch off this is always false, so every call takes the reset branch.
        boolean hasDeliveredToday = FirstLaunchUtils.isDayFirstLaunchDeliver(context);
        if (!hasDeliveredToday) {
            // Zeroing both last-scan times makes the next comparison against them see a very long
            // elapsed span.
            SpHelper.getInstance(context).putLong("BIZ_LAST_SCAN_SMALL_APP_LIST", 0L);
            SpHelper.getInstance(context).putLong("BIZ_LAST_SCAN_BIG_APP_LIST", 0L);
            SpHelper.getInstance(context).setFirstLaunchPending(true);
        } else {
            BiLogger.logObject(TAG,"hasDeliveredToday:" + hasDeliveredToday);
        }
    }

    public static android.content.SharedPreferences getPrefs(Context context) {
        // Mode 4 is Context.MODE_MULTI_PROCESS.
        return context.getSharedPreferences("first_launch", 4);
    }
}
