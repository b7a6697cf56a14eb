/*
 * Abstract loader that validates requests before handing them to a subclass's loadIntoView or
 * fetchUrl. load finds an application context from the context or the view, falls back to the
 * view's tag for an empty name, and needs a view or a callback. fetch sends the two network
 * strategies to fetchUrl and everything else through load. Missing parameters are reported to the
 * callback as status -4.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.concurrent.atomic.AtomicLong;

import app.util7.StringUtils2;

public abstract class ImageLoaderBase {
    /**
     * Incremented once for each request that load passes on to loadIntoView.
     */
    public static AtomicLong requestCounter = new AtomicLong(0);
    public static AtomicLong completionCounter = new AtomicLong(0);
    public static AtomicLong totalLoadCount = new AtomicLong(0);
    public final String logTag = "AbstractImageLoader";

    /**
     * Starts as a private LoadStats until setStatsTracker replaces it, as ImageLoader2 does with
     * its shared instance.
     */
    public LoadStats statsTracker = null;
    public BitmapCache dispatcher = null;

    public enum ImageFormat2 {
        PNG,
        JPG,
        CIRCLE,
        GIF,
    }

    public enum LoadStrategy {
        FULL_FETCH,
        DISK_CACHE,
        ENCODED_MEMORY_CACHE,
        BITMAP_MEMORY_CACHE,

        NETWORK_ONLY,
        NETWORK_AND_CACHE,
    }

    public ImageLoaderBase(BitmapCache dispatcher) {
        this.statsTracker = new LoadStats();
        this.dispatcher = dispatcher;
    }

    public void setStatsTracker(LoadStats stats) {
        this.statsTracker = stats;
    }

    public void load(
            Context context, ImageView view, String name,
            ImageFormat2 format, LoadCallback callback, boolean flag) {

        Context appContext = null;
        if (context != null) {
            // Only the application context is passed on, so a request never carries the caller's
            // own context.
            appContext = context.getApplicationContext();
        } else if (view != null && view.getContext() != null) {
            appContext = view.getContext().getApplicationContext();
        }

        // An explicit name wins; the tag is consulted only when the name is empty.
        if (StringUtils2.isEmpty(name)) {
            if (view != null && view.getTag() instanceof String) {
                name = (String) view.getTag();
            } else {
                name = "";
            }
        }

        if (appContext != null && !StringUtils2.isEmpty(name)) {
            if (view != null || callback != null) {
                requestCounter.incrementAndGet();
                ImageLog.verbose(logTag, "total load image count=", requestCounter);
                loadIntoView(appContext, view, name, format, callback, flag);
                return;
            }
            // With neither a view nor a callback there is no one to notify, so the request is
            // dropped after logging.
            ImageLog.error(logTag, "param imageView==null and imgListener==null, abort this request");
        } else {
            ImageLog.error(logTag, "param context==null or url==null");
            if (callback != null) {
                callback.onErrorResponse(-4);
            }
        }
    }

    public void fetch(
            Context context, String url,
            ImageFormat2 format, LoadCallback callback, boolean flag, LoadStrategy strategy) {

        // Only the network strategies reach fetchUrl. They also require a callback, and format is
        // not passed on.
        if (strategy == LoadStrategy.NETWORK_ONLY || strategy == LoadStrategy.NETWORK_AND_CACHE) {
            if (context != null && !StringUtils2.isEmpty(url) && callback != null) {
                fetchUrl(context.getApplicationContext(), url, callback, flag, strategy);
            } else {
                ImageLog.error(logTag, "param context==null or url==null or imgListener==null");
                if (callback != null) {
                    callback.onErrorResponse(-4);
                }
            }
        } else {
            // Any other strategy is ignored, and the request becomes a view-less load.
            load(context, null, url, format, callback, flag);
        }
    }
    public abstract void fetchUrl(
            Context context, String url,
            LoadCallback callback, boolean flag, LoadStrategy strategy);

    public abstract void loadIntoView(
            Context context, ImageView view, String url,
            ImageFormat2 format, LoadCallback callback, boolean flag);

    public void loadWithoutView(
            Context context, String url, ImageFormat2 format,
            LoadCallback callback, boolean flag) {
        load(context, null, url, format, callback, flag);
    }

    public static interface LoadCallback {
        void onErrorResponse(int status);

        void onSuccessResponse(Bitmap bitmap, String name);
    }
}
