package app.config6;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

public final class RuntimeUtils {
    public static boolean debugBuild = false;
    public static boolean testBuild = false;
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Set when the host app's BuildConfig class can be loaded
    static {
        try {
            // Only whether this class loads matters. Any build that packages it sets debugBuild,
            // whatever that class's own fields say.
            Class.forName("com.iqiyi.ishow.BuildConfig");
            debugBuild = true;
        } catch (ClassNotFoundException e) {
        }
    }

    public static boolean isOsArch64() {
        String arch = System.getProperty("os.arch");
        // Matches both "aarch64" and "x86_64".
        return arch != null && (arch.contains("64"));
    }

    public static boolean is64Bit() {
        // Process.is64Bit exists from API 23. Older releases fall back to the os.arch property.
        if (Build.VERSION.SDK_INT >= 23) {
            return Process.is64Bit();
        }
        return isOsArch64();
    }

    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId();
    }

    public static boolean getDebugBuild() {
        return debugBuild;
    }

    public static boolean getTestBuild() {
        return testBuild;
    }
}
