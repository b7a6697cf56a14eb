package report;

import android.content.Context;

/**
 * The download engine's load errors (the cube: "7001" set-up failed, "7002" its library did not
 * load), reported through ErrorReporter under the code.
 */
public final class DownloadUtils {

    public static void reportError(Context context, String code, String message) {
        ErrorReporter.report("download_" + code, message, null, false);
    }

    private DownloadUtils() {
    }
}
