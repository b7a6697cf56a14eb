package app.finance;

public class ClickThrottle {
    public static long lastClickTime;

    // True when called again within 300 ms of the previous call.
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean isFast = now - lastClickTime < 300L;
        lastClickTime = now;
        return isFast;
    }
}
