/*
 * Loads a poster image by URL through the image loader facade and relays the outcome to a
 * PosterLoadCallback.
 */
package share2;

import android.content.Context;
import android.graphics.Bitmap;

import app.image2.ImageCallback;
import app.imageloader.ImageLoaderFacade;

public class PosterLoader {


    public static void loadPoster(Context context, String url, PosterLoadCallback callback) {

        ImageLoaderFacade.loadImageWithCallback(
                context,
                url,
                true,
                new ImageCallback() {
                    @Override
                    public void onError(String msg) {
                        callback.onError(msg);
                    }

                    @Override
                    public void onSuccess(String url, Bitmap bitmap) {
                        callback.onBitmapLoaded(bitmap);
                    }
                }
        );

    }
}
