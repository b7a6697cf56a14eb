/*
 * Static facade over one lazily created NetworkImageLoader, which is built with a BitmapCache(5,
 * true) and the shared LoadStats. Every entry point goes through getInstance().loader. The
 * view-only variants take the URL from the view's String tag.
 */
package app.cache;

import android.content.Context;
import android.widget.ImageView;

import imageloader.NetworkImageLoader;

public class ImageLoader2 {
    public final ImageLoaderBase loader;

    public static ImageLoader2 instance;
    public static final Object lock = new Object();

    public static final LoadStats sharedStats = new LoadStats();

    public ImageLoader2() {
        BitmapCache dispatcher = new BitmapCache(5, true);
        loader = new NetworkImageLoader(dispatcher);
        loader.setStatsTracker(sharedStats);
    }

    /**
     * The check and the creation both happen under lock, so concurrent first calls build only one
     * loader.
     */
    public static ImageLoader2 getInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ImageLoader2();
            }
        }
        return instance;
    }

    public static void loadImage(
            Context context, String url, ImageLoaderBase.ImageFormat2 format,
            ImageView view, ImageLoaderBase.LoadCallback callback, boolean flag) {
        ImageLog.verbose("ImageLoader", "ImageLoader.loadImage called, url=", url);
        getInstance().loader.load(context, view, url, format, callback, flag);
    }

    public static void preload(Context context, String url, boolean flag, ImageLoaderBase.LoadCallback callback) {
        // Always network-only with a null format; the loader's fetch sends such requests to
        // fetchUrl.
        getInstance().loader.fetch(context, url, null, callback, flag, ImageLoaderBase.LoadStrategy.NETWORK_ONLY);
    }

    public static void showResource(ImageView view, int resId) {
        if (view != null) {
            // A non-positive resId sets no image, but the tag-based load still runs, which is how
            // clear works by passing -1.
            if (resId > 0) {
                view.setImageResource(resId);
            }
            loadView(view, null, false);
        }
    }

    public static void clear(ImageView view) {
        showResource(view, -1);
    }

    /** Loads the image whose url is the view's tag. */
    public static void loadImage(ImageView view) {
        loadView(view, null, false);
    }

    public static void loadView(ImageView view, ImageLoaderBase.LoadCallback callback, boolean flag) {
        loadWithTag(view, null, callback, flag);
    }

    public static void loadWithTag(ImageView view, ImageLoaderBase.ImageFormat2 format, ImageLoaderBase.LoadCallback callback, boolean flag) {
        if (view != null) {
            String url;
            // A non-String tag becomes "", which load then rejects as an empty URL.
            if (view.getTag() instanceof String) {
                url = (String) view.getTag();
            } else {
                url = "";
            }
            loadImage(view.getContext(), url, format, view, callback, flag);
        }
    }
}
