/*
 * Stores and reads, per mobile operator code, the wall-clock time in milliseconds of the last
 * operator request. The times live in the qy_traffic_plugin_sp preferences file, with one key for
 * each of codes 1, 2 and 3. Both methods need the context from OperatorSettings and do nothing
 * without it. toHours turns a millisecond span, such as now minus a stored time, into whole hours.
 */
package app.obrerix;

import android.content.Context;

import app.config8.OperatorSettings;

import app.stats4.Logger2;

import org.velreren.basecore.utils.SharedPreferencesFactory;

public class RequestTimeHelper {

    public static void saveOperRequestTime(int oper) {
        Context context = OperatorSettings.getContext();
        if (context == null) {
            return;
        }
        //单位:毫秒
        final long time = System.currentTimeMillis();
        Logger2.log("ObreRix_RequestStatisticHelper", "saveOperRequestTime, oper: " + oper + ";" + time);
        // Codes other than 1, 2 and 3 are logged, but nothing is stored for them.
        switch (oper) {
            case 1: { // CMCC
                SharedPreferencesFactory.set(context, "KEY_LAST_OPER_REQUEST_TIME_CMCC", time, "qy_traffic_plugin_sp");
                break;
            }
            case 2: { // CUCC
                SharedPreferencesFactory.set(context, "KEY_LAST_OPER_REQUEST_TIME_CUCC", time, "qy_traffic_plugin_sp");
                break;
            }
            case 3: { // CTCC
                SharedPreferencesFactory.set(context, "KEY_LAST_OPER_REQUEST_TIME_CTCC", time, "qy_traffic_plugin_sp");
                break;
            }
        }
    }

    public static long getOperRequestTime(int oper) {
        Context context = OperatorSettings.getContext();
        if (context == null) {
            return -1;
        }
        // -1 is returned when the context is missing, the code is unknown, or no time was ever
        // saved for that operator.
        long time = -1;
        switch (oper) {
            case 1: { // CMCC
                time = SharedPreferencesFactory.get(context, "KEY_LAST_OPER_REQUEST_TIME_CMCC", -1L, "qy_traffic_plugin_sp");
                break;
            }
            case 2: { // CUCC
                time = SharedPreferencesFactory.get(context, "KEY_LAST_OPER_REQUEST_TIME_CUCC", -1L, "qy_traffic_plugin_sp");
                break;
            }
            case 3: { // CTCC
                time = SharedPreferencesFactory.get(context, "KEY_LAST_OPER_REQUEST_TIME_CTCC", -1L, "qy_traffic_plugin_sp");
                break;
            }
        }
        Logger2.log("ObreRix_RequestStatisticHelper", "getOperRequestTime, oper: " + oper + ";" + time);
        return time;
    }

    /**
     * 转成小时
     */
    public static int toHours(long time) {
        // Integer division truncates: 9,000,000 ms gives 2 hours, and anything under 3,600,000 ms,
        // including the -1 from getOperRequestTime, gives 0.
        int hour = (int) (time / (1000 * 60 * 60));
        Logger2.log("ObreRix_RequestStatisticHelper", "getReqDuration, hour:" + hour);
        return hour;
    }


}
