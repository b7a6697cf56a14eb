/*
 * Holds two static time gates based on System.currentTimeMillis. One is an 8 second gate for
 * refreshes that the enabled flag can bypass; the other is a 2.5 second gate for queries.
 */
package app.param;

public class RequestThrottle {

    // 是否支持重复请求
    public static boolean enabled = true;

    public static long lastRequestTime = 0;

    public static long lastQueryTime = 0;

    public static boolean isRefreshDue() {
        long current = System.currentTimeMillis();
        // While enabled, every call passes and only records the time. Example with enabled false
        // and the last request at 10000: a call at 15000 returns false, and a call at 18000
        // returns true and records 18000.
        if (isEnabled()) {
            lastRequestTime = current;
            return true;
        }
        if (current - lastRequestTime < 8000) {
            return false;
        } else {
            lastRequestTime = current;
            return true;
        }
    }


    /**
     * 用于每隔2.5秒查一次
     * @return true丢弃，false请求
     */
    public static boolean isRateLimited() {
        long current = System.currentTimeMillis();
        // Only an allowed query moves lastQueryTime, so dropped calls do not extend the wait.
        if (current - lastQueryTime < 2500) {
            return true;
        }
        lastQueryTime = current;
        return false;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enableds) {
        enabled = enableds;
    }


}
