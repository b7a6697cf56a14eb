// Stand-in for a native memory, OOM and fd leak monitor (it hooks the process's native allocator and
// file descriptors; no registry serves it, and a device's native heap is not rebuilt here). It keeps
// the context and the listener it is given; its thresholds, switches and sample rates have nothing to
// act on, start hooks nothing, so isHooked stays false and no leak or OOM is ever reported.
package xleak.lib;

import android.content.Context;

import xleak.lib.listener.LowMemoryListener;
import xleak.lib.listener.MonitorTriggerListener;

public final class xLeak {
    private static volatile Context context;
    private static volatile MonitorTriggerListener triggerListener;
    private static volatile LowMemoryListener lowMemoryListener;

    private xLeak() {
    }

    public static void init(Context appContext) {
        context = appContext;
    }

    public static void setMonitorTriggerListener(MonitorTriggerListener.Type type, MonitorTriggerListener listener) {
        triggerListener = listener;
    }

    public static void setLowMemoryListener(LowMemoryListener listener) {
        lowMemoryListener = listener;
    }

    public static void start() {
    }

    public static boolean isHooked() {
        return false;
    }

    public static void setDebug(boolean debug) {
    }

    public static void setAppVersion(String version) {
    }

    public static void setCurrentProcessName(String processName) {
    }

    public static void setDelayHook(boolean delay) {
    }

    public static void setLowMemoryMonitorThreshold(float threshold) {
    }

    public static void setRuntimeOOMMonitorThreshold(float threshold) {
    }

    public static void setNativeOOMMonitorThreshold(float threshold) {
    }

    public static void setNativeFdLeaksMonitorThreshold(int threshold) {
    }

    public static void setRuntimeOOMMonitorSwitch(boolean on) {
    }

    public static void setNativeOOMMonitorSwitch(boolean on) {
    }

    public static void setNativeFdLeaksMonitorSwitch(boolean on) {
    }

    public static void setLowMemoryMonitorSwitch(boolean on) {
    }

    public static void setNativeMemLeaksMonitorSwitch(boolean on) {
    }

    public static void setRuntimeOOMMonitorSampleRate(String rate) {
    }

    public static void setNativeOOMMonitorSampleRate(String rate) {
    }

    public static void setNativeFdLeaksMonitorSampleRate(String rate) {
    }

    public static void setNativeMemLeaksMonitorSampleRate(String rate) {
    }

    public static void setRuntimeOOMMonitorDumpBitmapData(boolean dump) {
    }

    public static void setNativeFdLeaksMonitorDumpJavaStack(boolean dump) {
    }
}
