package app.util4;

import android.content.Context;

/**
 * Tells the main app's package from other builds of the same code.
 */
public class PackageChecker {

    public static final String MAIN_PACKAGE = "com.iqiyi.melmetor";

    /** True when the context runs in the main app's package. */
    public static boolean isMainApp(Context context) {
        return context != null && MAIN_PACKAGE.equals(context.getPackageName());
    }

    /** True when the app runs as the host app itself, not as a plug-in inside another: isMainApp. */
    public static boolean isHostApp(Context context) {
        return isMainApp(context);
    }
}
