package imageloader;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Receives an image of {@link ImageLoader2}. The callers name each event in more than one way; each name hands on
 * to the next, so a target overrides whichever it uses.
 */
public interface ImageTarget {

    default void onPrepareLoad(Drawable placeholder) {
        onLoadStarted(placeholder);
    }

    default void onLoadStarted(Drawable placeholder) {
    }

    default void onLoadFailed(Drawable errorDrawable) {
        onBitmapFailed(errorDrawable);
    }

    default void onBitmapFailed(Drawable errorDrawable) {
    }

    default void onLoadCleared(Drawable placeholder) {
    }

    default void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
        onBitmapReady(bitmap, info);
    }

    default void onBitmapReady(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
        onResourceReady(bitmap, info);
    }

    default void onResourceReady(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
        onResourceReady(new BitmapDrawable(Resources.getSystem(), bitmap));
    }

    default void onResourceReady(Drawable resource) {
    }
}
