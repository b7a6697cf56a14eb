/*
 * Static facade the app uses to load images. init builds a LoaderSelector from the config and
 * registers a legacy loader, plus Glide and Fresco loaders when enabled. Each load call wraps its
 * arguments in an ImageRequest2, asks the selector for a loader and hands the work to it. The
 * selector, config, pause flag and exception deliverer are static state shared by all calls. Most
 * entry points run checkInit first, and those that select a loader build a Fresco-enabled default
 * selector if init has not run. Cache clearing, eviction and trimming go straight to the Fresco
 * image pipeline.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.cache.common.CacheKey;
import com.facebook.common.logging.FLog;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.cache.CountingMemoryCache;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;

import delivery.ExceptionDeliver;
import app.image.fresco.CustomFetcherPipelineConfig;
import app.image.fresco.FrescoImageLoader;
import app.image.fresco.OkHttpPipelineConfig;
import glide.GlideImageLoader;
import app.log3.Logger2;
import imageutils.StatsReporter;
import imageloader.legacy.LegacyImageLoaderImpl;

import org.velreren.basecore.imageloader.AbstractImageLoader.ImageLoadListener;
import org.velreren.basecore.imageloader.AbstractImageLoader.LoaderType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import okhttp3.OkHttpClient;

public class ImageLoader {

    /**
     * Passed to every loader in init, so statistics from all loaders gather in this one tracker.
     */
    public static final StatsReporter sImageLoaderTracker = new StatsReporter();

    private static final String TAG = "ImageLoader";

    /**
     * Null until init runs, or until the first load call that builds a default selector.
     */
    private static LoaderSelector sLoaderSelector;

    private static ImageLoaderConfig mLoaderConfig;

    private static boolean mPauseFlag = false;

    /**
     * Set only in init, when Fresco is enabled and the config supplies one; while null, trim and
     * clear events are not reported.
     */
    private static ExceptionDeliver mExceptionDeliver;

    /**
     * 清空所有图片内存、磁盘数据
     */
    public static void clearAllCaches() {
        checkInit();
        // When Fresco has not been initialized the method does nothing and reports nothing.
        if (Fresco.hasBeenInitialized()) {
            ImagePipelineFactory.getInstance().getImagePipeline().clearCaches();
            if (mExceptionDeliver != null) {
                // The new Exception records the stack at this point, so the report shows who asked
                // for the clear.
                mExceptionDeliver.deliver(10,
                                    "trim_memory",
                                    "ImageLoader#clearAllCaches()", new Exception(), false);
            }
        }
    }

    /**
     * 清空所有图片内存数据
     */
    public static void clearMemoryCaches() {
        checkInit();
        if (Fresco.hasBeenInitialized()) {
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
            if (mExceptionDeliver != null) {
                mExceptionDeliver.deliver(10,
                                    "trim_memory",
                                    "ImageLoader#clearMemoryCaches()", new Exception(), false);
            }
        }
    }

    /**
     * <p>
     * 复制文件
     * </p>
     *
     * @param fromFile 源文件
     * @param toFile   目标文件
     * @return 如果复制成功则返回true，否则返回false
     */
    public static boolean copyFile(String fromFile, String toFile) {
        try {
            File file = new File(fromFile);
            // A source that is missing, is a directory or cannot be read gives false without the
            // target being opened.
            if (file.exists() && file.isFile() && file.canRead()) {
                // Try-with-resources closes both streams even when read or write throws; such an
                // exception is printed and gives false, and any bytes already written stay in the
                // target.
                try (FileInputStream inputStream = new FileInputStream(fromFile);
                     FileOutputStream outputStream = new FileOutputStream(toFile)) {
                    byte[] buffer = new byte[1024];
                    int len = 0;
                    // The copy runs in 1 KB chunks until read returns -1 at end of stream.
                    while ((len = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 将图片指定图片从磁盘缓存中清除
     *
     * @param url 需要清除的图片的url
     */
    public static void evictFromDiskCache(String url) {
        checkInit();
        Fresco.getImagePipeline().evictFromDiskCache(Uri.parse(url));
    }

    /**
     * 将图片指定图片从内存缓存中清除
     *
     * @param url 需要清除的图片的url
     */
    public static void evictFromMemoryCache(String url) {
        checkInit();
        Fresco.getImagePipeline().evictFromMemoryCache(Uri.parse(url));
    }

    /**
     * 判断给出的文件路径是否存在
     *
     * @param filePath 给出的文件路径
     * @return 如果文件存在, 返回true；否则false
     */
    public static boolean fileIsExists(String filePath) {
        // Any exception gives false; for example, a null path makes new File throw
        // NullPointerException, which lands in the catch.
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 给定一个图片url, 不封装成imageView, 得到这个图片的Bitmap.
     *
     * @param context 当前调用位置的context
     * @param url     图片的url地址
     * @param listener 图片加载成功或者失败的回调函数
     */
    public static void getBitmapRawData(Context context, final String url, boolean isAsync, ImageLoadListener listener) {
        checkInit();
        // Defaults to NETWORK_ONLY, which AbstractImageLoader.getRawData routes to loadRawData.
        getBitmapRawData(context, url, isAsync, listener, AbstractImageLoader.FetchMode.NETWORK_ONLY);
    }

    /**
     * static function for whole app
     */
    public static int getMaxBitmapSize() {
        // Returns 0 before init has stored a config.
        if (mLoaderConfig != null) {
            return mLoaderConfig.getMaxBitmapSize();
        }
        return 0;
    }

    /**
     * 返回当前内存缓存的 Size
     */
    public static int getMemoryCacheSize() {
        checkInit();
        int result = 0;
        // The result is the byte size of Fresco's bitmap counting cache, or 0 when Fresco is not
        // initialized or the cache is null.
        if (Fresco.hasBeenInitialized()) {
            CountingMemoryCache<CacheKey, CloseableImage> countingMemoryCache =
                    ImagePipelineFactory.getInstance().getBitmapCountingMemoryCache();
            if (countingMemoryCache != null) {
                result = countingMemoryCache.getSizeInBytes();
            }
        }
        return result;
    }

    public static String getWhiteListData() {
        if (mLoaderConfig != null) {
            return mLoaderConfig.getWhiteListData();
        }
        return null;
    }

    /**
     * 初始化 ImageLoader
     */
    public static void init(ImageLoaderConfig config) {
        // The config is stored before the selector is built from it. This method does not call
        // checkInit.
        mLoaderConfig = config;

        sLoaderSelector = new LoaderSelector(mLoaderConfig);

        // This one OkHttp client is shared by the legacy and Glide loaders; the Fresco loader gets
        // a separately built client.
        OkHttpClient okHttpClient = OkHttpClientProvider.createClient(mLoaderConfig);
        AbstractImageLoader legacy = new LegacyImageLoaderImpl(okHttpClient);
        legacy.setTracker(sImageLoaderTracker);
        legacy.configure(mLoaderConfig);
        // The legacy loader is registered on every init, whatever the enable flags say.
        sLoaderSelector.setAux(LoaderType.LEGACY_LOADER, legacy);

        Logger2.debug = config.isDebug();

        if (config.isGlideEnable()) {
            AbstractImageLoader glide = new GlideImageLoader(okHttpClient);
            glide.setTracker(sImageLoaderTracker);
            glide.configure(mLoaderConfig);
            sLoaderSelector.setAux(LoaderType.GLIDE_LOADER, glide);
        }

        if (config.isFrescoEnable()) {
            AbstractImageLoader frescoLoader;
            // Bitmap recycling selects the custom fetcher on a NetClientProvider client; otherwise
            // the Fresco loader uses a new OkHttp client.
            if (config.isEnableBitmapRecycle()) {
                frescoLoader = new CustomFetcherPipelineConfig(NetClientProvider.createClient(config));
            } else {
                frescoLoader = new OkHttpPipelineConfig(OkHttpClientProvider.createClient(config));
            }
            // The MD5-key setting reaches the shared tracker only on this Fresco branch.
            sImageLoaderTracker.setNeedMd5Key(config.isNeedMD5Key());
            frescoLoader.setTracker(sImageLoaderTracker);
            frescoLoader.configure(config);

            // A null deliverer leaves the field unchanged, so a second init without one keeps the
            // deliverer from an earlier init.
            if (config.getExceptionDeliver() != null) {
                mExceptionDeliver = config.getExceptionDeliver();
            }

            sLoaderSelector.setAux(LoaderType.FRESCO_LOADER, frescoLoader);
        }
    }

    /**
     * 加载图片
     *
     * @param context 当前调用位置的context
     * @param url       图片连接
     * @param listener  图片加载成功或者失败的回调函数
     */
    public static void loadImage(Context context, String url, final ImageLoadListener listener) {
        checkInit();
        loadImage(context, url, listener, false);
    }

    /**
     * 加载图片
     *
     * @param context 当前调用位置的context
     * @param url       图片连接
     * @param listener  图片加载成功或者失败的回调函数
     */
    public static void loadImage(Context context, String url, final ImageLoadListener listener,
                                 boolean adjustByteSize) {
        checkInit();
        // The flag becomes the isAsync argument of the view overload, and no view is passed.
        loadImage(context, url, null, listener, adjustByteSize);
    }

    /**
     * 加载图片到指定的ImageView上
     *
     * @param imageView ViewGroup 不支持
     * @param url       图片连接
     * @param listener  图片加载成功或者失败的回调函数
     */
    public static void loadImage(Context context, String url, ImageView imageView,
                                 final ImageLoadListener listener, boolean isAsync) {
        checkInit();
        // The request is used only to choose a loader; the chosen loader gets the raw arguments
        // through submitLoad.
        ImageRequest2 request = new ImageRequest2.ImageRequestBuilder2().setContext(context)
                .setUrl(url).setListener(listener).setAsync(isAsync).setView(imageView).build();

        // Fallback when init has not run: a default Fresco-enabled config with nothing registered
        // here. Whether selectAux then yields a loader depends on LoaderSelector, and a null
        // result drops the call with no callback.
        if (sLoaderSelector == null) {
            ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context).setFrescoEnable(true).build();
            sLoaderSelector = new LoaderSelector(config);
        }
        AbstractImageLoader loader = sLoaderSelector.selectAux(request);
        if (loader != null) {
            loader.submitLoad(context, imageView, url, listener, isAsync, null);
        }
    }

    /**
     * 加载图片到指定的ImageView上 ViewGroup 不支持
     *
     * @param view imageView对象
     */
    public static void loadImage(ImageView view) {
        checkInit();
        // -1 means no placeholder, because only positive resource ids are applied.
        loadImage(view, -1);
    }

    public static void loadImage(ImageView view, int placeholderResId) {
        checkInit();
        if (view == null) {
            return;
        }
        if (placeholderResId > 0) {
            // The placeholder is shown at once, before the request is submitted.
            view.setImageResource(placeholderResId);
        }
        // The url comes from the view's tag. A non-String tag gives "", which setUrl ignores,
        // leaving the builder's empty default.
        String url = view.getTag() instanceof String ? (String) view.getTag() : "";
        ImageRequest2 request = new ImageRequest2.ImageRequestBuilder2().setContext(view.getContext())
                .setUrl(url).setListener(null).setAsync(false).setPlaceholderResId(placeholderResId)
                .setView(view).build();
        // This overload goes through loadRequest with the full request, unlike the listener
        // overloads, which use submitLoad.
        submitRequest(request);
    }

    /**
     * 加载图片到指定的ImageView上 ViewGroup 不支持
     *
     * @param view     imageView对象
     * @param listener 图片加载成功或者失败的回调函数
     */
    public static void loadImage(ImageView view, final ImageLoadListener listener) {
        checkInit();
        loadImage(view, listener, false);
    }

    /**
     * 加载图片到指定的ImageView上 ViewGroup 不支持
     *
     * @param view     imageView对象
     * @param listener 图片加载成功或者失败的回调函数
     */
    public static void loadImage(ImageView view, final ImageLoadListener listener,
                                 boolean adjustByteSize) {
        checkInit();
        if (view != null) {
            // Uses the same tag rule as above; a null view does nothing.
            String url = view.getTag() instanceof String ? (String) view.getTag() : "";
            loadImage(view.getContext(), url, view, listener, adjustByteSize);
        }
    }

    /**
     * static function for whole app
     * <p>
     * 设置日志级别
     *
     * @param level 日志级别
     */
    public static void setLogLevel(int level) {
        Logger2.setLogLevel(level);
    }

    public static void setFBLogDelegate(LoggingDelegate delegate) {
        // no-op
    }

    /**
     * static function for whole app
     * <p>
     * Pause flag
     */
    public static void setPauseWork(boolean value) {
        // The selector must already exist, from init or from a load call that built the default;
        // otherwise notifyConfigChanged is called on null.
        checkInit();
        FLog.d(TAG, "setPauseWork pauseFlag = " + (value ? "true" : "false"));
        mPauseFlag = value;
        sLoaderSelector.notifyConfigChanged(value);
    }

    public static void setWhiteListData(String whiteListData) {
        if (mLoaderConfig != null) {
            mLoaderConfig.setWhiteListData(whiteListData);
        }
    }

    /**
     * 初始化 ImageLoader
     */
    @Deprecated
    public static void initFresco(Context context) {
        checkInit();
        // Builds a fresh config from the context and ignores any config given to init. The branch
        // taken then depends on the builder's default for bitmap recycling.
        ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context).setFrescoEnable(true).build();
        if (config.isFrescoEnable()) {
            if (config.isEnableBitmapRecycle()) {
                CustomFetcherPipelineConfig.initialize(context, NetClientProvider.createClient(config), config);
                if (Logger2.debug)
                    Logger2.log(TAG, "baseline net lib");
            } else {
                OkHttpPipelineConfig.initialize(context, OkHttpClientProvider.createClient(config), config);
                if (Logger2.debug)
                    Logger2.log(TAG, "image okhttp");
            }
        }
    }

    private static void checkInit() {
        // Runs at the start of most public methods; the check itself belongs to the listener that
        // ListenerHolder returns.
        ListenerHolder.getListener().check();
    }

    @Deprecated
    public static OkHttpNetworkFetcher getNetworkFetcher() {
        return FrescoImageLoader.getOkHttpNetworkFetcher();
    }

    public static void submitRequest(ImageRequest2 request) {
        checkInit();
        if (sLoaderSelector == null) {
            // The default selector here is built from the request's context.
            ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(request.getContext()).setFrescoEnable(true).build();
            sLoaderSelector = new LoaderSelector(config);
        }

        AbstractImageLoader loader = sLoaderSelector.selectAux(request);
        if (loader != null) {
            loader.loadRequest(request);
        }
    }

    public static boolean getPauseFlag() {
        return mPauseFlag;
    }

    public static boolean isCaplistOpen() {
        if (mLoaderConfig != null) {
            return mLoaderConfig.getCaplistOpen();
        }
        return false;
    }

    public static void getBitmapRawData(Context context, String url, boolean isAsync,
                                        ImageLoadListener listener, AbstractImageLoader.FetchMode fetchMode) {
        checkInit();
        // The request gets the builder's default FULL_FETCH mode for loader selection; the
        // requested fetchMode reaches only getRawData.
        ImageRequest2 request = new ImageRequest2.ImageRequestBuilder2()
                .setContext(context)
                .setUrl(url)
                .setAsync(isAsync)
                .setListener(listener)
                .build();

        if (sLoaderSelector == null) {
            ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context).setFrescoEnable(true).build();
            sLoaderSelector = new LoaderSelector(config);
        }
        AbstractImageLoader loader = sLoaderSelector.selectAux(request);
        if (loader != null) {
            loader.getRawData(context, url, listener, isAsync, fetchMode);
        }
    }

    public static void loadImageWithLocalCacheDir(Context context, String url, String localPath,
                                                  ImageView imgView, final ImageLoadListener imgListener, boolean isAsync) {
        // A null url or localPath returns without calling the listener.
        if (url == null || localPath == null) {
            return;
        }
        // localPath is joined directly, so it must end with a separator. For example,
        // "/cache/img/" with a hash H gives "/cache/img/H.cnt".
        final String cachePath = localPath + StatsReporter.hashUrl(url) + ".cnt";
        if (fileIsExists(cachePath)) {
            // When a cached copy exists, its file path is loaded as the url instead of the network
            // address.
            loadImage(context, cachePath, imgView, imgListener, isAsync);
        } else {
            checkInit();
            // The cache path travels both as the request tag and as submitLoad's localCacheFile
            // argument.
            ImageRequest2 request = new ImageRequest2.ImageRequestBuilder2().setContext(context)
                    .setUrl(url).setListener(imgListener).setAsync(isAsync).setTag(cachePath).setView(imgView).build();

            if (sLoaderSelector == null) {
                ImageLoaderConfig config = new ImageLoaderConfig.ConfigBuilder(context).setFrescoEnable(true).build();
                sLoaderSelector = new LoaderSelector(config);
            }
            AbstractImageLoader loader = sLoaderSelector.selectAux(request);
            if (loader != null) {
                // The wrapper is never null, so submitLoad's check for a missing view and listener
                // cannot drop this request. It forwards callbacks only when imgListener is
                // present.
                loader.submitLoad(context, imgView, url, new ImageLoadListener() {
                    @Override
                    public void onSuccessResponse(Bitmap bitmap, String path) {
                        if (imgListener != null) {
                            imgListener.onSuccessResponse(bitmap, path);
                        }
                    }

                    @Override
                    public void onErrorResponse(int code) {
                        if (imgListener != null) {
                            imgListener.onErrorResponse(code);
                        }
                    }
                }, isAsync, cachePath);
            }
        }
    }

    /**
     * 当内存占用高时回收部分内存
     */
    public static void trimMemoryCache(int level) {
        checkInit();
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        // A level below 1 trims as OnCloseToDalvikHeapLimit, and anything else as
        // OnSystemLowMemoryWhileAppInBackground. For example, level 0 gives the first and level 5
        // the second.
        ImagePipelineFactory.getInstance()
                .getBitmapCountingMemoryCache()
                .trim(level < 1 ? MemoryTrimType.OnCloseToDalvikHeapLimit :
                        MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
        if (mExceptionDeliver != null) {
            mExceptionDeliver.deliver(10,
                                "trim_memory",
                                "ImageLoader#trimMemoryCache() level = " + level, new Exception(), false);
        }
    }
}
