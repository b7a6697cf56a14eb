package util;

import android.os.Handler;
import android.os.Looper;

/**
 * The main thread for Cable: whether the caller is on it, and posting work to it.
 */
public final class ThreadUtils {

    private static volatile Handler mainHandler;

    private ThreadUtils() {
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void runOnMainThread(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /** Runs on the main thread: at once when already there, else posted to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            runOnMainThread(runnable);
        }
    }
}
