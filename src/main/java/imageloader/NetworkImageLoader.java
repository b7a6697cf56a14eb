package imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import app.cache.BitmapCache;
import app.cache.ImageLoaderBase;
import app.image.BaseImageLoader;
import app.image.ImageCache;

/**
 * The app.cache image loader: fetches, decodes and caches through NormalImageLoaderImpl (network,
 * disk and memory) and answers in app.cache's types.
 */
public class NetworkImageLoader extends ImageLoaderBase {
    public final NormalImageLoaderImpl delegate = new NormalImageLoaderImpl(new ImageCache(5, true));

    public NetworkImageLoader(BitmapCache dispatcher) {
        super(dispatcher);
    }

    @Override
    public void fetchUrl(Context context, String url, LoadCallback callback, boolean flag, LoadStrategy strategy) {
        delegate.load(context, null, url, null, adapt(callback), flag);
    }

    @Override
    public void loadIntoView(Context context, ImageView view, String url, ImageFormat2 format, LoadCallback callback, boolean flag) {
        BaseImageLoader.ImageFormat2 type = format == null ? null : BaseImageLoader.ImageFormat2.valueOf(format.name());
        delegate.load(context, view, url, type, adapt(callback), flag);
    }

    public static BaseImageLoader.LoadCallback adapt(final LoadCallback callback) {
        if (callback == null) {
            return null;
        }
        return new BaseImageLoader.LoadCallback() {
            @Override
            public void onSuccessResponse(Bitmap bitmap, String loadedUrl) {
                callback.onSuccessResponse(bitmap, loadedUrl);
            }

            @Override
            public void onErrorResponse(int errorCode) {
                callback.onErrorResponse(errorCode);
            }
        };
    }
}
