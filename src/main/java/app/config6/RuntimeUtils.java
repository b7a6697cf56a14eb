package app.config6;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.io.File;

import social.AppContext;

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

    // The same answers under the names that their callers use. A debug build is the plug-in
    // build, the one that runs inside a host app.

    public static boolean isDebugBuild() {
        return debugBuild;
    }

    public static boolean isTestBuild() {
        return testBuild;
    }

    public static boolean isDebug() {
        return debugBuild;
    }

    public static boolean isPluginMode() {
        return debugBuild;
    }

    /** The folder of the app's own logs. */
    public static String getLogDir() {
        Context context = AppContext.appContext;
        File dir = new File(context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir")), "log");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
