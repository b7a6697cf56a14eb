/*
 * Contract that ImageRequestListener calls when a pipeline request succeeds, passing the cached
 * file, or fails.
 */
package app.imageresize;

import android.widget.ImageView;

import java.io.File;

public interface ImageLoadCallback {
    /**
     * 加载成功
     */
    void onImageLoadSuccess(ImageView imageView, String url, File file);

    /**
     * 加载失败
     */
    void onImageLoadFailed(ImageView imageView, String url);
}
