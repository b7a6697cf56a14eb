/*
 * Sets up an image loader once for the process. An OkHttp client with an HTTP disk cache is
 * wrapped in lpt7 and, together with the lpt1 held in diskCache and the RGB_565 bitmap config, fed
 * to an lpt8 builder; the built lpt8 is then passed to lpt8.r. The initialized flag stops init
 * from repeating after a success, clearCache acts on the same diskCache, and getPicasso obtains an
 * lpt8 through lpt8.u.
 */
package app.shortvideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import g60.lpt1;
import g60.lpt7;
import g60.lpt8;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class PicassoCache {

    public static boolean initialized = false;

    public static lpt1 diskCache;


    public static void clearCache() {
            try {
                if (diskCache != null) {
                    diskCache.c();
                }
            } catch (Exception e) {
            }

    }

    public static File getDiskCacheDir(Context context) {
        // The internal cache directory is used only when external storage is both unmounted and
        // removable; in every other case the external cache directory is returned.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            return context.getCacheDir();
        }
        return context.getExternalCacheDir();
    }

    public static void init(Context context) {
        if (initialized) return;
        // The HTTP cache size in bytes is one eighth of the maximum heap, for example 32 MB for a
        // 256 MB heap.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .cache(new Cache(getDiskCacheDir(context),
                        Runtime.getRuntime().maxMemory() / 8)).build();

        // Kept across calls, so a retry after a failed init reuses the same diskCache instead of
        // creating another.
        if (diskCache == null) {
            diskCache = new lpt1(context);
        }

        lpt8 picasso = new lpt8.con(context)
                .c(new lpt7(okHttpClient))
                .b(Bitmap.Config.RGB_565)
                .d(diskCache)
                .a();
        // On failure the flag stays false, so a later init call builds the client and loader
        // again.
        try {
            lpt8.r(picasso);
        } catch (Exception e) {
            Log.e("PicassoDiskTools", e.getMessage());
            return;
        }


        initialized = true;
    }

    public static lpt8 getPicasso(Context context) {
        lpt8 picasso = lpt8.u(context);
        return picasso;
    }
}
