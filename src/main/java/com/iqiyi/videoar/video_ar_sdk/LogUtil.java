/*
 * A static logging gate over android.util.Log, controlled by one global level.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.util.Log;

public class LogUtil {
    public static int LOG_LEVEL=7;

    public static void setLogLevel(int level) {
        LOG_LEVEL = level;
    }

    public static void LogI( String tag, String msg)
    {
    }

    public static void LogE( String tag, String msg)
    {
        // Log.ERROR is 6, so with the default LOG_LEVEL of 7 errors are not logged until
        // setLogLevel lowers the level to 6 or below.
        if (LOG_LEVEL <= Log.ERROR) {
            Log.e(tag, msg);
        }
    }

    public static void LogV( String tag, String msg)
    {
    }

    public static void LogD( String tag, String msg)
    {
    }
}
