package update;

import app.notify.AppHelper;

/**
 * Small checks of the app's self-update downloads (download3.DownloadServiceListener) and of the
 * numbers that pages read from strings.
 */
public class AutoUpdateChecker {

    /** Whether a downloaded package is this app's own update. */
    public static boolean isAutoUpdatePackage(String packageName) {
        return packageName != null && AppHelper.context != null
                && packageName.equals(AppHelper.context.getPackageName());
    }

    /** The number the text holds, or the default when it holds none. */
    public static int parseInt(String text, int defaultValue) {
        if (text == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
