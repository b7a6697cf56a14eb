/*
 * Static logging helpers over android.util.Log, each writing under a fixed tag. The d, d2 to d5, e
 * and i methods write only when the compile-time DEBUG_FLAG is true. The d3e, d4e and d5e error
 * methods depend instead on log3Switch, which callers can change at run time through
 * setLog3Switch.
 */
package com.velreren.qyapm.agent.android.log;

import android.util.Log;

public class Logger {

    /**
     * Because this is static final, every check on it is settled at compile time; while it is
     * false, the methods that test it log nothing.
     */
    private static final boolean DEBUG_FLAG = false;
    private static final String TAG = "qyapm";
    private static final String TAG2 = "wapm";
    private static final String TAG3 = "apm-httpapm";
    private static final String TAG4 = "apm-biztrace";
    private static final String TAG5 = "apm-common-deliver";
    /**
     * Read only by d3e, d4e and d5e. It starts off, so those methods print nothing until
     * setLog3Switch(true) is called.
     */
    private static boolean log3Switch = false;

    public static void setLog3Switch(boolean swith)
    {
        log3Switch = swith;
    }

    public static boolean getLog3Switch()
    {
        return log3Switch;
    }

    /**
     * d3e, d4e and d5e write at error level under TAG3, TAG4 and TAG5 respectively.
     */
    public static void d3e(String error){
        if(log3Switch)
            Log.e(TAG3, error);
    }

    public static void d4e(String error){
        if(log3Switch)
            Log.e(TAG4, error);
    }

    public static void d5e(String error){
        if(log3Switch)
            Log.e(TAG5, error);
    }

    public static void d(String TAG, String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG + "-" + TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG, msg);
        }
    }
    public static void d2(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG2, msg);
        }
    }

    public static void d3(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG3, msg);
        }
    }

    public static void d4(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG4, msg);
        }
    }

    public static void d5(String msg) {
        if (DEBUG_FLAG) {
            Log.d(TAG5, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG_FLAG) {
            Log.e(TAG, msg);
        }
    }

    public static void e(String msg, String error) {
        if (DEBUG_FLAG) {
            Log.e(TAG, msg + " " + error);
        }
    }

    public static void i(String msg) {
        if (DEBUG_FLAG) {
            Log.i(TAG, msg);
        }
    }

}
