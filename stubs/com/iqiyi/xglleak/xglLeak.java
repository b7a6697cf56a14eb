// Stand-in for the native OpenGL leak detector (it hooks the GL driver's allocation calls; no
// registry serves it and this host has no GL driver to hook). It keeps the settings and listener it
// is given; start hooks nothing, so isHooked stays false and no leak is ever reported.
package com.iqiyi.xglleak;

import android.content.Context;

import com.iqiyi.xglleak.statistics.LeakMonitor;

public final class xglLeak {
    private static volatile Context context;
    private static volatile String callback;
    private static volatile String doubleCheckTime;
    private static volatile LeakMonitor.LeakListener listener;

    private xglLeak() {
    }

    public static void init(Context appContext, String callBack) {
        context = appContext;
        callback = callBack;
    }

    public static void setMonitorTriggerListener(LeakMonitor.LeakListener leakListener) {
        listener = leakListener;
    }

    public static void setDoubleCheckTime(String value) {
        doubleCheckTime = value;
    }

    public static void start() {
    }

    public static boolean isHooked() {
        return false;
    }
}
