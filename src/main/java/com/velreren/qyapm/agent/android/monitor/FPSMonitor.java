package com.velreren.qyapm.agent.android.monitor;

/**
 * Frame rate monitor: LooperMonitor, installed on the main Looper's printer, tells FPSMonitorImpl
 * when the UI starts and stops refreshing.
 */
public class FPSMonitor {

    private static boolean started = false;

    public static synchronized void start() {
        if (!started) {
            started = true;
            LooperPrinterManager.getInstance().registerPrinter(LooperMonitor.getInstance());
        }
    }

    public static synchronized void stop() {
        if (started) {
            started = false;
            LooperPrinterManager.getInstance().unregisterPrinter(LooperMonitor.getInstance());
        }
    }
}
