package bootstrap;

import android.os.SystemClock;

/**
 * Marks the start of the app's launch, once per process: initApp calls start() before any other
 * setup, so later steps can measure from it.
 */
public final class BootstrapLauncher {

    public static volatile long startedAt;

    public static synchronized void start() {
        if (startedAt == 0L) {
            startedAt = SystemClock.uptimeMillis();
        }
    }
}
