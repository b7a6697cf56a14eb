package imageapi;

import android.content.Context;

import app.image2.ImageCallback;

/**
 * Loads a picture (a url or a local path) and hands back its bitmap; app.imageloader.ImageLoaderFacade
 * sends every load through the one it holds (app.imageloader.DefaultImageLoader unless another is set).
 */
public interface ImageLoader2 {

    void loadImageWithCallback(Context context, String imgUrl, boolean useCache, ImageCallback callback);
}
