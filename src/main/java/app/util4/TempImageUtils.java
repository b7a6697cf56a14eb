package app.util4;

import android.content.Context;
import android.net.Uri;
import androidx.core.content.FileProvider;
import java.io.File;

/**
 * The one temporary image that the camera writes into and the app reads back afterwards.
 */
public final class TempImageUtils {

    public static final String AUTHORITY = "com.iqiyi.melmetor.fileprovider";
    private static final String FILE_NAME = "temp_camera_image.jpg";

    private TempImageUtils() {
    }

    private static File tempImageFile(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, FILE_NAME);
    }

    public static String getTempImagePath(Context context) {
        return tempImageFile(context).getAbsolutePath();
    }

    /** A content Uri for the camera to write the image into; null when none can be made. */
    public static Uri createTempImageUri(Context context) {
        File file = tempImageFile(context);
        if (file.exists()) {
            file.delete();
        }
        try {
            return FileProvider.getUriForFile(context, AUTHORITY, file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
