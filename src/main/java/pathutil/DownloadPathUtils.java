package pathutil;

import android.content.Context;

import java.io.File;

/**
 * Where downloads go when the shared storage gives no directory: the app's own files, under
 * app/download/ and the given sub path, made if missing; the path ends with a separator.
 */
public final class DownloadPathUtils {

    public static String getDefaultPath(Context context, String subPath) {
        File dir = new File(context.getFilesDir(), "app/download");
        if (subPath != null && !subPath.isEmpty()) {
            dir = new File(dir, subPath);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    private DownloadPathUtils() {
    }
}
