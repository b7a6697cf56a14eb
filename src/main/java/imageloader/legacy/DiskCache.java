package imageloader.legacy;

import android.content.Context;
import android.graphics.Bitmap;

import app.image.BaseImageLoader.ImageFormat2;
import app.image.ValueHolder;

import org.velreren.basecore.imageloader.AbstractImageLoader.ImageFormat;

/**
 * The legacy loader's view of the image file cache (app.image.DiskCache): fetchLevel is the cache
 * type, fullQuality decodes without sampling, localFile reads the url as a file path.
 */
public class DiskCache extends app.image.DiskCache {

    public ImageResult<?> loadFromDisk(Context context, String url, ImageFormat type, boolean fullQuality, int fetchLevel, boolean localFile) {
        return toResult(decode(context, url, ImageFormat2.valueOf(type.name()), fullQuality, fetchLevel, localFile));
    }

    public boolean hasDownloaded(Context context, String url, int fetchLevel) {
        return exists(context, url, fetchLevel);
    }

    public ImageResult<?> loadDownloaded(Context context, String url, ImageFormat type, boolean fullQuality, int fetchLevel) {
        return loadFromDisk(context, url, type, fullQuality, fetchLevel, false);
    }

    public void saveToDisk(Context context, String url, ImageResult<?> result, ImageFormat type, int fetchLevel) {
        put(context, url, result, ImageFormat2.valueOf(type.name()), fetchLevel);
    }

    static ImageResult<?> toResult(ValueHolder<?> holder) {
        if (holder == null || holder.getValue() == null) {
            return null;
        }
        Object value = holder.getValue();
        return value instanceof Bitmap ? new BitmapResult((Bitmap) value) : new DrawableResult((android.graphics.drawable.Drawable) value);
    }
}
