package charge;

import android.content.Context;
import android.os.Build;

import com.velreren.basecode.libheif.HeifDecoder;

import org.velreren.basecore.db.QiyiContentProvider;

/**
 * How this device decodes HEIF images, for the storage report (StorageParamsBuilder), and whether
 * the shared database is ready for the download records.
 */
public final class ChargeInterceptor {

    private ChargeInterceptor() {
    }

    /** 1 when the platform decodes HEIF itself (Android 9 and up), 2 when it does not (0 is "not checked" to the caller). */
    public static int getHeifSupport(Context context) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 1 : 2;
    }

    /** The decoder HEIF images go through: 2 the platform's, 1 the app's own (libheif). */
    public static int getSupportLevel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? 2 : 1;
    }

    /** 1 while HEIF images are decoded, 0 once the decoder has fallen back to other formats. */
    public static int getSupportFlag() {
        return HeifDecoder.heifDecoderFallback ? 0 : 1;
    }

    /** Whether the shared database (QiyiContentProvider) is open; a failed query waits before its retry otherwise. */
    public static boolean isReady() {
        return QiyiContentProvider.isDatabaseOpen();
    }
}
