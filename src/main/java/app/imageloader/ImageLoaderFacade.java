/*
 * Static entry points for loading images. Callback loads go through a replaceable ImageLoader2,
 * which is DefaultImageLoader until setLoader changes it. File loads create a new
 * LargeImageDownloader on each call.
 */
package app.imageloader;

import android.content.Context;

import app.image2.ImageCallback;
import imageapi.ImageLoader2;
import org.velreren.basecore.imageloader.LargeImageDownloader;

public class ImageLoaderFacade {
    public static ImageLoader2 loader = new DefaultImageLoader();

    public static void loadImage(Context context, String url, LargeImageDownloader.FileResultCallback callback ) {
        final LargeImageDownloader downloader = new LargeImageDownloader();
        downloader.loadUrl(context,url,callback);
    }

    static public void loadImageWithCallback(Context context, String ImgUrl, boolean useCache, ImageCallback callback) {
        loader.loadImageWithCallback(context, ImgUrl, useCache, callback);
    }

    public static void setLoader(ImageLoader2 loader) {
        // Null is ignored, so this setter never clears the current loader.
        if (loader != null) {
            ImageLoaderFacade.loader = loader;
        }
    }
}
