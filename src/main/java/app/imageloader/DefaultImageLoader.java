/*
 * Adapts the library ImageLoader's listener to ImageCallback: an error code is passed on as its
 * decimal string, and a success as url plus bitmap. The useCache flag is forwarded unchanged, and
 * when the callback is null the result is dropped.
 */
package app.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import app.image2.ImageCallback;
import imageapi.ImageLoader2;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;

public class DefaultImageLoader implements ImageLoader2 {
    public DefaultImageLoader() {
    }

    @Override
    public void loadImageWithCallback(Context context, String ImgUrl, boolean useCache, ImageCallback callback) {
        ImageLoader.loadImage(context, ImgUrl, new AbstractImageLoader.ImageLoadListener() {
                    @Override
                    public void onErrorResponse(int code) {
                        if (callback != null) {
                            callback.onError(String.valueOf(code));
                        }
                    }

                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String url) {
                        if (callback != null) {
                            callback.onSuccess(url, bitmap);
                        }
                    }
                }
                , useCache);
    }
}
