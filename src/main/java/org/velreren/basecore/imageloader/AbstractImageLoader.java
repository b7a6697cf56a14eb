/*
 * Defines the shared front end that concrete image loaders extend. Callers enter through
 * submitLoad or getRawData, which check the arguments, resolve an application context and then
 * hand off to the abstract loadIntoView or loadRawData that each subclass implements. The static
 * counters and screen metrics are shared by every loader instance, while each instance keeps its
 * own tracker that setTracker can replace. The nested listener, fetch-mode and type enums describe
 * requests and results for all loaders.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.facebook.common.logging.FLog;

import app.log3.Logger2;
import imageutils.StatsReporter;

public abstract class AbstractImageLoader {
    /**
     * Incremented by submitLoad once per call that passes its checks, and logged each time.
     */
    public static volatile long loadCount = 0;
    public static volatile long requestCount = 0;
    public static volatile long errorCount = 0;

    /**
     * Read once when the class is loaded, from the system Resources rather than from any activity
     * context.
     */
    public static DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

    public final String loaderName = "AbstractImageLoader";

    /**
     * ImageLoader.init replaces this through setTracker, so all registered loaders report to one
     * shared tracker.
     */
    public StatsReporter tracker = new StatsReporter();

    public void configure(ImageLoaderConfig config) {
    }

    /**
     * Only NETWORK_ONLY and NETWORK_AND_CACHE reach loadRawData. Every other mode, including the
     * default FULL_FETCH and the cache-only modes, falls back to submitLoad, and the fetch mode is
     * not passed on there.
     */
    public void getRawData(Context context, final String url, final ImageLoadListener listener,
                           boolean isAsync, FetchMode fetchMode) {
        if (fetchMode == FetchMode.NETWORK_ONLY || fetchMode == FetchMode.NETWORK_AND_CACHE) {
            // Unlike submitLoad, a failed check here only logs; the listener is not called back.
            if (context == null || TextUtils.isEmpty(url) || listener == null) {
                FLog.e(loaderName, "param context==null or url==null or imgListener==null");
                return;
            }
            Context applicationContext = context.getApplicationContext();
            loadRawData(applicationContext, url, listener, isAsync, fetchMode);
        } else {
            // With a null view, submitLoad needs the listener to be present. The local cache file
            // is left null.
            this.submitLoad(context, null, url, listener, isAsync, null);
        }
    }

    public void setLogEnabled(boolean enabled) {
    }

    public void setTracker(StatsReporter tracker) {
        this.tracker = tracker;
    }

    public void submitLoad(Context context, ImageView imageView, String url,
                        final ImageLoadListener imgListener, boolean isAsync, String localCacheFile) {
        Context applicationContext = null;
        // An explicit context wins; otherwise the view's own context is used, and with neither the
        // request fails below.
        if (context != null) {
            applicationContext = context.getApplicationContext();
        } else if (imageView != null && imageView.getContext() != null) {
            applicationContext = imageView.getContext().getApplicationContext();
        }

        // An empty url falls back to the view's tag when that tag is a String. For example, a view
        // tagged with its image address loads that address even when the url argument is "".
        if (TextUtils.isEmpty(url)) {
            if (imageView != null && imageView.getTag() instanceof String) {
                url = (String) imageView.getTag();
            } else {
                url = "";
            }
        }
        // A missing context or url is reported to the listener with code -1.
        if (applicationContext == null || TextUtils.isEmpty(url)) {
            FLog.e(loaderName, "param context==null or url==null");
            if (imgListener != null) {
                imgListener.onErrorResponse(-1);
            }
            return;
        }
        // With neither a view nor a listener there is nowhere to deliver the result, so the
        // request is dropped without any callback.
        if (imageView == null) {
            if (imgListener == null) {
                FLog.e(loaderName, "param imageView==null and imgListener==null, abort this request");
                return;
            }

        }

        loadCount++;
        Logger2.logWithValue(loaderName, "total load image count=", loadCount);

        loadIntoView(applicationContext, imageView, url, imgListener, isAsync, localCacheFile);
    }

    public abstract void loadRequest(ImageRequest2 request);
    public abstract void loadIntoView(Context context, ImageView imageView, String url, final ImageLoadListener listener,
                    boolean mAdjustByteSize, String localCacheFile);
    public abstract void loadRawData(Context context, String url, final ImageLoadListener listener,
                                   boolean isAsync, FetchMode fetchMode);

    public interface ErrorListener extends ImageLoadListener {
        void onError(Throwable throwable);
    }

    /**
     * In this class only NETWORK_ONLY and NETWORK_AND_CACHE change the path that getRawData takes.
     */
    public enum FetchMode {
        /**
         * 抓取完整图片, 按照顺序如果图片存在于  硬盘缓存，内存缓存则直接返回图片数据，否则从网络
         */
        FULL_FETCH,

        /**
         * 只在硬盘中进行抓取,如果没有可用的就中止
         */
        DISK_CACHE,

        /**
         * 只在内存已编码缓存中进行抓取,如果没有可用的就中止
         */
        ENCODED_MEMORY_CACHE,

        /**
         * 只在内存未编码缓存中进行抓取，如果没有可用的就中止
         */
        BITMAP_MEMORY_CACHE,

        /**
         * only fetch image from network
         */
        NETWORK_ONLY,

        /**
         * fetch from network and local cache.
         */
        NETWORK_AND_CACHE
    }

    /**
     * 图片加载相关接口
     */
    public interface ImageLoadListener {
        /**
         * 加载图片成功的返回
         *
         * @param bitmap 成功加载得到的Bitmap对象
         * @param bmUrl  图片的url地址
         */
        void onSuccessResponse(Bitmap bitmap, String bmUrl);

        /**
         * 加载图片失败的返回
         *
         * @param responseCode 失败返回的错误码
         */
        void onErrorResponse(int responseCode);
    }

    public static enum LoaderType {
        LEGACY_LOADER,
        FRESCO_LOADER,
        GLIDE_LOADER;
    }

    public static enum ImageFormat {
        PNG,
        JPG,
        CIRCLE,
        GIF,
    }

    public interface RequestOptions {
    }
}
