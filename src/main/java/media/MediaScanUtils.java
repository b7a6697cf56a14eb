package media;

import android.content.Context;
import android.media.MediaScannerConnection;

/** Tells the media store about a file just saved, so that galleries list it. */
public class MediaScanUtils {

    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path}, null, null);
    }
}
