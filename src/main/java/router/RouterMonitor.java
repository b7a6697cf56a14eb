/*
 * Holds one static callback through which router code reports exceptions.
 */
package router;

/**
 * 管理路由中的异常上报
 */
public final class RouterMonitor {

    public interface MonitorCallback {
        boolean isEnabled();
        void reportBizException(Throwable tr, String msg);
    }

    public static MonitorCallback monitor;

    public static boolean isAvailable() {
        return monitor != null && monitor.isEnabled();
    }

    /**
     * Forwards whenever a callback is set, without checking isEnabled; isAvailable gives that
     * check.
     */
    public static void report(Throwable tr, String msg) {
        if (monitor != null) {
            monitor.reportBizException(tr, msg);
        }
    }

    public static void setMonitor(MonitorCallback callback) {
        monitor = callback;
    }
}
