/*
 * Adapts Fresco to the app's AbstractImageLoader contract and sets up Fresco's global pipeline
 * from an ImageLoaderConfig. configure must run first: it stores the config and initializes Fresco
 * once, and every request builder later reads the stored config. Each load is normalized into an
 * ImageRequest2 and sent down one of two paths. One path drives a SimpleDraweeView through a
 * drawee controller. The other fetches a decoded image on a two-thread executor, copies its
 * bitmap, and posts the result to the main thread for the view and listener. Outcomes are reported
 * to the inherited tracker.
 */
package app.image.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.facebook.animated.webp.OneFrameWebpDecoder;
import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheErrorLogger;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.cache.disk.DiskStorage;
import com.facebook.cache.disk.DynamicDefaultDiskStorage;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.FLog;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.DiskStorageCacheFactory;
import com.facebook.imagepipeline.core.DiskStorageFactory;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.core.PriorityThreadFactory;
import com.facebook.imagepipeline.decoder.ImageDecoderConfig;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.pingback.FrescoPingbackHandler;
import com.facebook.imagepipeline.pingback.FrescoPingbackManager;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.qiyi.QiyiFrescoConfig;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.velreren.basecode.libheif.HeifDecoder;
import com.velreren.fresco.animatedheif.OneFrameHeifDecoder;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.AbstractImageLoader.ErrorListener;
import org.velreren.basecore.imageloader.AbstractImageLoader.FetchMode;
import org.velreren.basecore.imageloader.AbstractImageLoader.ImageLoadListener;
import org.velreren.basecore.imageloader.ImageLoaderConfig;
import org.velreren.basecore.imageloader.ImageRequest2;
import org.velreren.basecore.imageloader.ImageLoader;

import delivery.ExceptionDeliver;
import app.log3.Logger2;
import imageutils.StatsReporter;
import pools.ObjectPool;

/**
 * Generic only so that the owner object can be kept and handed to createNetworkFetcher during
 * initialization.
 */
public class FrescoImageLoader<T> extends AbstractImageLoader {
    /**
     * Base size for the bitmap memory cache's fixed entry count; initFresco2 scales it by the
     * clamped decode scale.
     */
    private static final int LRU_FIXED_CACHE_SIZE = 256;
    /**
     * Error codes passed to ImageLoadListener.onErrorResponse by BitmapSubscriber.deliverError:
     * the data code when a failure cause exists, the network code when it is null.
     */
    private static final int QYHTTP_DATA_ERROR = 3;
    private static final int QYHTTP_NETWORK_ERROR = 2;
    /**
     * Static, so the fetcher set during the one-time Fresco initialization is shared by every
     * loader instance.
     */
    public static NetworkFetcher sNetworkFetcher;
    public ImageLoaderConfig loaderConfig;
    /**
     * Runs the data-subscriber callbacks of loadWithSubscriber, so bitmap copying and disk-cache
     * file copying happen off the main thread.
     */
    public final Executor mExecutor;

    public final T mOwner;

    public FrescoImageLoader(T owner) {
        mOwner = owner;
        // Two worker threads at background priority; results are handed back to the main thread
        // through BitmapSubscriber.mainHandler.
        mExecutor = Executors.newFixedThreadPool(2, new PriorityThreadFactory(Process.THREAD_PRIORITY_BACKGROUND));
    }

    /**
     * Returns null both when no fetcher has been created yet and when the shared fetcher is some
     * other NetworkFetcher type.
     */
    public static OkHttpNetworkFetcher getOkHttpNetworkFetcher() {
        if (sNetworkFetcher instanceof OkHttpNetworkFetcher) {
            return (OkHttpNetworkFetcher) sNetworkFetcher;
        }
        return null;
    }

    public NetworkFetcher createNetworkFetcher(T owner) {
        throw null;
    }

    /**
     * The isFullQuality flag travels in the request's async field; loadRequest reads isAsync back
     * and passes it on as the full-quality argument.
     */
    @Override
    public void loadRawData(Context context, String url, ImageLoadListener l, boolean isFullQuality, FetchMode fetchLevel) {
        Logger2.e("FrescoImageLoaderImpl", "fetchBitmapRawDataImpl(), url=", url, ", isFullQuality=", isFullQuality, ", fetchLevel=", fetchLevel.name());
        ImageRequest2.ImageRequestBuilder2 builder2 = new ImageRequest2.ImageRequestBuilder2();
        loadRequest(builder2.setContext(context).setUrl(url).setListener(l).setAsync(isFullQuality).setFetchMode(fetchLevel).build());

    }


    /**
     * Holds the instance lock, and initFresco2 takes the same lock again reentrantly, so
     * concurrent configure calls cannot interleave setup.
     */
    @Override
    public synchronized void configure(ImageLoaderConfig loaderConfig) {
        super.configure(loaderConfig);
        // Must be set before any load: buildRequest and buildFullRequest read the bitmap config
        // and force-static flag from this field.
        this.loaderConfig = loaderConfig;
        // The owner is passed through so that initFresco2 can hand it to createNetworkFetcher.
        initFresco2(loaderConfig.getContext(), mOwner, loaderConfig);
    }

    /**
     * Always uses FULL_FETCH, and carries cachePath in the request tag so the subscriber path can
     * later copy the disk-cache file there.
     */
    @Override
    public void loadIntoView(Context context, ImageView view, String url, ImageLoadListener l, boolean isFullQuality, String cachePath) {
        // Records the load start before dispatch; the matching result is reported later by
        // whichever callback finishes the request.
        tracker.onLoadStart(url, 512);
        Logger2.e("FrescoImageLoaderImpl", "loadImageImpl(), image loaded by fresco loader, url=", url);
        loadRequest(new ImageRequest2.ImageRequestBuilder2().setContext(context).setUrl(url).setListener(l).
                setFetchMode(FetchMode.FULL_FETCH).setTag(cachePath).setAsync(isFullQuality).setView(view).build());
    }

    @Override
    public void setLogEnabled(boolean logEnabled) {
        super.setLogEnabled(logEnabled);
        if (logEnabled) {
            Fresco.getImagePipeline().pause();
        } else {
            Fresco.getImagePipeline().resume();
        }
    }

    /**
     * Routes a request: a listener, or a view that is not a SimpleDraweeView, needs the
     * data-subscriber path because that path yields a Bitmap; otherwise the drawee controller path
     * loads the view directly.
     */
    @Override
    public void loadRequest(ImageRequest2 imageRequest2) {
        View view = imageRequest2.getView();
        String url = resolveUrl(imageRequest2.getUrl());
        ImageLoadListener listener = imageRequest2.getListener();
        boolean asyncData = imageRequest2.isAsync();
        FetchMode fetchMode = imageRequest2.getFetchMode();
        int placeholderResId = imageRequest2.getPlaceholderResId();
        String cachePath = imageRequest2.getTag();

        // The tag is set to the resolved URL so that BitmapSubscriber.deliverBitmap can tell
        // whether the view still wants this image when the result arrives.
        if (view != null) {
            view.setTag(url);
        }
        // Shown first, so the view displays the placeholder while the fetch runs.
        setPlaceholder(view, placeholderResId);

        // A null view with a listener also takes this branch; the subscriber then only notifies
        // the listener.
        if (listener != null || !(view instanceof SimpleDraweeView)) {
            loadWithSubscriber((ImageView) view, Uri.parse(url), listener, asyncData, fetchMode, cachePath);
        } else {
            loadIntoDraweeView((SimpleDraweeView) view, Uri.parse(url), asyncData, fetchMode);
        }
    }

    /**
     * Request for the drawee path. Progressive rendering is on only for URLs ending exactly in
     * ".jpg", so ".jpeg" or ".JPG" load non-progressively.
     */
    public final ImageRequestBuilder buildRequest(final ImageView view, final Uri uri, boolean isFullQuality, FetchMode fetchLevel) {
        final String url = uri.toString();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions(view, isFullQuality))
                .setProgressiveRenderingEnabled(url.endsWith(".jpg"))
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setBitmapConfig(loaderConfig.getBitmapConfig())
                        .setForceStaticImage(loaderConfig.isForceStatic())
                        .build());
        // NETWORK_ONLY skips the disk cache so the image is fetched again; the other modes keep
        // Fresco's default caching.
        if (fetchLevel == FetchMode.NETWORK_ONLY) {
            builder.disableDiskCache();
        }
        return builder;
    }

    /**
     * Same as buildRequest except that progressive rendering is always off; the subscriber only
     * acts on the finished result, so partial scans would be unused.
     */
    public final ImageRequestBuilder buildFullRequest(ImageView view, Uri uri, boolean isFullQuality, FetchMode fetchLevel) {
        uri.toString();
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setResizeOptions(resizeOptions(view, isFullQuality))
                .setProgressiveRenderingEnabled(false)
                .setImageDecodeOptions(ImageDecodeOptions.newBuilder()
                        .setDecodePreviewFrame(true)
                        .setBitmapConfig(loaderConfig.getBitmapConfig())
                        .setForceStaticImage(loaderConfig.isForceStatic())
                        .build());
        if (fetchLevel == FetchMode.NETWORK_ONLY) {
            builder.disableDiskCache();
        }
        return builder;
    }

    public final String resolveUrl(String url) {
        // A path that does not exist, or that names a directory, is returned unchanged.
        if (url.startsWith("/")) {
            File source = new File(url);
            if (source.exists() && source.isFile()) {
                url = Uri.fromFile(source).toString();
            }
        } else if (url.startsWith("android.resource://")) {
            // Only the authority and path are kept; any query or fragment of the original URI is
            // dropped.
            Uri uri = Uri.parse(url);
            Uri.Builder builder = new Uri.Builder().scheme("res").authority(uri.getAuthority()).path(uri.getPath());
            url = builder.build().toString();
        }
        return url;
    }


    /**
     * Picks a decode size: explicit layout dimensions win, then the view's max sizes bounded by
     * the screen. Any exception yields a 1x1 size.
     */
    public final ResizeOptions resizeOptions(ImageView image, boolean isFullQuality) {
        try {
            // Without a view there is nothing to measure, so full quality uses the screen size and
            // otherwise the screen width with a height of 1 and a fixed third limit argument.
            if (image == null)
                return isFullQuality ?
                        new ResizeOptions(displayMetrics.widthPixels, displayMetrics.heightPixels) :
                        new ResizeOptions(displayMetrics.widthPixels, 1, 384000);
            final ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            final int maxWidth = image.getMaxWidth();
            final int maxHeight = image.getMaxHeight();
            // For WRAP_CONTENT (negative) widths, ImageView's default max width is
            // Integer.MAX_VALUE, so on a 1080-pixel screen the width becomes 1080.
            final int width = layoutParams != null && layoutParams.width > 0 ? layoutParams.width
                    : (maxWidth > displayMetrics.widthPixels ? displayMetrics.widthPixels : maxWidth);
            // Unlike the width, an unbounded max height falls back to 1 rather than to the screen
            // height; a max height of 400 on a 1920-pixel screen stays 400.
            final int height = layoutParams != null && layoutParams.height > 0 ? layoutParams.height
                    : (maxHeight > displayMetrics.heightPixels ? 1 : maxHeight);
            return new ResizeOptions(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ResizeOptions(1, 1);
    }

    /**
     * Builds the Fresco pipeline config from imageConfig and initializes Fresco, after which it
     * also records memory settings for pingbacks.
     */
    public synchronized void initFresco2(Context context, T owner, final ImageLoaderConfig imageConfig) {
        // Fresco state is process-wide, so a second loader or a repeated configure call leaves the
        // first setup in place.
        if (Fresco.hasBeenInitialized()) {
            return;
        }
        int totalHeapSize = 0;
        int giveAwayMemory = 0;
        String bitmapFormat;
        try {
            Logger2.i("FrescoImageLoaderImpl", "initFresco() fresco preparing to initialize");
            if (imageConfig.getLogDelegate() != null) {
                FLog.setLoggingDelegate(imageConfig.getLogDelegate());
            }
            FLog.setMinimumLoggingLevel(Logger2.getLogLevel());

            // Holds only the config's single request listener, which is attached to the pipeline
            // at build time.
            Set<RequestListener> requestListeners = new HashSet<>();
            requestListeners.add(imageConfig.getRequestListener());

            // Stored in the static field before the builder uses it, so getOkHttpNetworkFetcher
            // sees the same instance as the pipeline.
            sNetworkFetcher = createNetworkFetcher(owner);
            ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context)
                    .setFileCacheFactory(new DiskStorageCacheFactory(new DiskStorageFactory() {
                        @Override
                        public DiskStorage get(DiskCacheConfig diskCacheConfig) {
                            // The disk-cache factory wraps Fresco's storage so that cache hits are
                            // touched; touching is switched on by the config's memory-cache flag.
                            return new TouchingDiskStorage(diskCacheConfig.getVersion(), diskCacheConfig.getBaseDirectoryPathSupplier(),
                                    diskCacheConfig.getBaseDirectoryName(), diskCacheConfig.getCacheErrorLogger(), imageConfig.isEnableMemoryCache());
                        }
                    }));

            if (null != imageConfig.getImageCacheStatsTracker()) {
                builder.setImageCacheStatsTracker(imageConfig.getImageCacheStatsTracker());
            }

            // Only a positive maximum installs a transcoder with that limit; zero or a negative
            // value leaves Fresco's default.
            if (imageConfig.getMaxBitmapSize() > 0) {
                builder.setImageTranscoderFactory(new SimpleImageTranscoderFactory(imageConfig.getMaxBitmapSize()));
            }

            HeifDecoder.HeifFormatDecoder heifDecoder = null;
            ImageDecoderConfig.Builder imageDecoderConfig = null;

            // HEIF decoding is registered only when the bitmap pool is enabled, because its
            // decoder is given the pipeline's bitmap pool further down.
            if (imageConfig.isEnableBitmapPool()) {
                imageDecoderConfig = ImageDecoderConfig.newBuilder();
                HeifDecoder.heifDecoderFallback = true;
                heifDecoder = new HeifDecoder.HeifFormatDecoder();
                imageDecoderConfig.addDecodingCapability(
                        HeifDecoder.HEIF_FORMAT,
                        new HeifDecoder.HeifFormatChecker(),
                        heifDecoder);

                // With keep-alive off, an animated-HEIF decoder that yields one frame is added as
                // well.
                if (!imageConfig.isEnableKeepAlive()) {
                    imageDecoderConfig.addDecodingCapability(
                            HeifDecoder.HEIF_FORMAT,
                            new HeifDecoder.HeifFormatChecker(),
                            heifDecoder
                    ).addDecodingCapability(
                            OneFrameHeifDecoder.HEIF_ANIMATED_FORMAT,
                            new OneFrameHeifDecoder.HeifFormatChecker(),
                            new OneFrameHeifDecoder.HeifFormatDecoder()
                    );
                }
            }

            // The decoder builder is created lazily here so that the one-frame animated WebP
            // decoder can be added even when the bitmap pool is off.
            if (!imageConfig.isEnableKeepAlive()) {
                if (imageDecoderConfig == null) {
                    imageDecoderConfig = ImageDecoderConfig.newBuilder();
                }

                imageDecoderConfig.addDecodingCapability(
                        OneFrameWebpDecoder.WEBP_ANIMATED_FORMAT,
                        new OneFrameWebpDecoder.WebpFormatChecker(),
                        new OneFrameWebpDecoder.WebpFormatDecoder()
                );
            }

            // A decoder config is installed only if either branch above created one; otherwise
            // Fresco keeps its default decoders.
            if (null != imageDecoderConfig) {
                builder.setImageDecoderConfig(imageDecoderConfig.build());
            }

            final ExceptionDeliver exceptionDeliver = imageConfig.getExceptionDeliver();
            float memoryCacheRatio = imageConfig.getMemoryCacheRatio();
            float decodeScale = imageConfig.getDecodeScale();
            // Clamps the decode scale to the range 1 to 2. For example, 3 becomes 2 and 0.5
            // becomes 1.
            if (decodeScale < 1) {
                decodeScale = 1;
            } else if (decodeScale > 2) {
                decodeScale = 2;
            }

            // With no context, both memory figures stay 0 in the reported settings.
            if (context != null) {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                // The memory class is in megabytes, so a class of 256 gives 268435456 bytes.
                int statMemorySize = am.getMemoryClass() * 1024 * 1024;
                totalHeapSize = Math.min(statMemorySize, Integer.MAX_VALUE);
                giveAwayMemory = totalHeapSize;
            }

            // Both branches below may overwrite this size, but it only reaches a supplier through
            // the constructors that take it.
            int lruFixedCacheSize = LRU_FIXED_CACHE_SIZE;
            // The memory-saving branch forces RGB_565 and a sparser progressive JPEG schedule, and
            // its cache supplier depends on a ratio in the range (0, 0.25].
            if (imageConfig.isMemoryConfigSwitch() || imageConfig.isLowDeviceMode()) {
                bitmapFormat = "RGB_565";
                // With a 256 MB class, a ratio of 0.25 and a scale of 2, the reported cache size
                // is 134217728 bytes and the entry count is round(256 * 2 / 2) = 256. A ratio
                // outside the range installs no supplier.
                if (memoryCacheRatio > 0 && memoryCacheRatio <= 0.25) {
                    giveAwayMemory = Math.round(totalHeapSize * memoryCacheRatio * decodeScale);
                    lruFixedCacheSize = Math.round(LRU_FIXED_CACHE_SIZE * decodeScale / 2);
                    builder.setBitmapMemoryCacheParamsSupplier(new BitmapCacheParamsSupplier(context, memoryCacheRatio, lruFixedCacheSize));
                }

                // Decodes every second scan, so after scan 1 it decodes 3 and then 5. It marks the
                // result good enough from scan 5 on.
                builder.setProgressiveJpegConfig(new ProgressiveJpegConfig() {
                    @Override
                    public int getNextScanNumberToDecode(int scanNumber) {
                        return scanNumber + 2;
                    }

                    @Override
                    public QualityInfo getQualityInfo(int scanNumber) {
                        boolean isGoodEnough = (scanNumber >= 5);
                        return ImmutableQualityInfo.of(scanNumber, isGoodEnough, false);
                    }
                });
                // RGB_565 uses two bytes per pixel and drops alpha, which is why bitmapFormat is
                // reported as that string in this branch.
                builder.setBitmapsConfig(Bitmap.Config.RGB_565);
                if (null != exceptionDeliver) {
                    exceptionDeliver.deliver(10, "memory_cache_ratio", "QYBitmapMemorySupplier memoryCacheRatio = " + memoryCacheRatio, new Exception(), false);
                }
            } else {
                // The normal branch scales the entry count without halving it, so a scale of 1.5
                // gives round(256 * 1.5) = 384 entries.
                float ratio = imageConfig.getMemCacheRatio();
                lruFixedCacheSize = Math.round(LRU_FIXED_CACHE_SIZE * decodeScale);
                // A ratio in (0, 0.25] sizes the cache by that ratio, further multiplied by the
                // scale when the scale is above 1.
                if (ratio > 0 && ratio <= 0.25) {
                    if (decodeScale > 1) {
                        giveAwayMemory = Math.round(totalHeapSize * ratio * decodeScale);
                        builder.setBitmapMemoryCacheParamsSupplier(new SmallBitmapCacheParamsSupplier(context, decodeScale, lruFixedCacheSize));
                    } else {
                        giveAwayMemory = Math.round(totalHeapSize * ratio);
                        builder.setBitmapMemoryCacheParamsSupplier(new SmallBitmapCacheParamsSupplier(context, ratio));
                    }
                } else if (decodeScale > 1) {
                    // Without a usable ratio, a scale above 1 still gets a supplier, reported as a
                    // quarter of the heap times the scale. At a scale of exactly 1, no supplier is
                    // installed and the whole heap size is reported.
                    giveAwayMemory = Math.round(totalHeapSize * 0.25f * decodeScale);
                    builder.setBitmapMemoryCacheParamsSupplier(new SmallBitmapCacheParamsSupplier(context, decodeScale, lruFixedCacheSize));
                }
                builder.setBitmapsConfig(imageConfig.getBitmapConfig());
                bitmapFormat = imageConfig.getBitmapConfig() == Bitmap.Config.ARGB_8888 ? "ARGB_8888" : "RGB_565";
            }
            FrescoPingbackHandler pingbackHandler;
            imageConfig.getImgPingbackConfig();
            MemoryTrimmableRegistry instance = NoOpMemoryTrimmableRegistry.getInstance();
            // The callback clears Fresco's memory caches only for the three trim types whose
            // suggested ratio it matches, and only once Fresco exists.
            instance.registerMemoryTrimmable(new MemoryTrimmable() {
                @Override
                public void trim(MemoryTrimType trimType) {
                    final double trimmingJnMemTime = trimType.getSuggestedTrimRatio();
                    // Types are matched by their suggested ratio values, not by identity, so any
                    // type sharing one of those ratios triggers the clear too.
                    if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == trimmingJnMemTime
                            || MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == trimmingJnMemTime ||
                            MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == trimmingJnMemTime) {
                        if (Fresco.hasBeenInitialized()) {
                            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                        }
                        if (null != exceptionDeliver) {
                            exceptionDeliver.deliver(10, "trim_memory", "MemoryTrimmableRegistry#trim() trimRatio = " + trimType.getSuggestedTrimRatio(), new Exception(), false);
                        }
                    }
                }
            });

            if (null != imageConfig.getMainDiskCacheConfig()) {
                builder.setMainDiskCacheConfig(imageConfig.getMainDiskCacheConfig());
            }

            if (null != imageConfig.getExecutorSupplier()) {
                builder.setExecutorSupplier(imageConfig.getExecutorSupplier());
            }

            if (null != imageConfig.getEncodedMemoryCacheParamsSupplier()) {
                builder.setEncodedMemoryCacheParamsSupplier(imageConfig.getEncodedMemoryCacheParamsSupplier());
            }

            if (null != imageConfig.getPoolFactory()) {
                builder.setPoolFactory(imageConfig.getPoolFactory());
            }

            if (imageConfig.isUseBitmapPrepareToDraw()) {
                builder.experiment().setBitmapPrepareToDraw(
                        imageConfig.isUseBitmapPrepareToDraw(),
                        imageConfig.getBitmapPrepareToDrawMinSizeBytes(),
                        imageConfig.getBitmapPrepareToDrawMaxSizeBytes(),
                        imageConfig.isBitmapPrepareToDrawForPrefetch());
            }

            // Static, so the prefetch choice made at initialization applies to drawee loads from
            // every loader instance.
            draweeViewPrefetch = imageConfig.isEnablePrefetch();
            
            // Downsampling is enabled, so the ResizeOptions from resizeOptions shrink images
            // during decode instead of only by resizing afterwards.
            builder.setMemoryTrimmableRegistry(instance)
                    .setRequestListeners(requestListeners)
                    .setNetworkFetcher(sNetworkFetcher)
                    .setDownsampleEnabled(true);

            // The config must be built before the HEIF pools are set up, because the pool factory
            // is read from the built config.
            ImagePipelineConfig config = builder.build();

            // heifDecoder is non-null only when the bitmap pool branch ran; its pools are sized by
            // the flex byte-array pool's thread count.
            if (null != heifDecoder && null != config.getPoolFactory() && null != config.getPoolFactory().getBitmapPool()) {
                PoolFactory poolFactory = config.getPoolFactory();
                int maxNumThreads = poolFactory.getFlexByteArrayPoolMaxNumThreads();

                heifDecoder.initPools(
                        poolFactory.getBitmapPool(),
                        maxNumThreads,
                        new ObjectPool<>(maxNumThreads));
            }
            // Initialization happens after the HEIF decoder has its pools, so no decode can reach
            // it unpooled.
            Fresco.initialize(context, config);

            pingbackHandler = imageConfig.getPingbackHandler();
            if (pingbackHandler == null) {
                imageConfig.getImgPingbackConfig();
            }

            // Settings are reported only when the config supplies a handler.
            if (null != pingbackHandler) {
                FrescoPingbackManager.setPingbackHandler(pingbackHandler);
                FrescoPingbackManager.setMemoryStaticInterval(imageConfig.getMemoryStaticInterval());
                FrescoPingbackManager.setPostMemeryHitInfo(imageConfig.isPostMemoryHit());

                Map<String, String> params = new HashMap<>();
                // Reports the heap size, the computed cache size and the bitmap format chosen by
                // the branches above.
                params.put("memorySize", Integer.toString(totalHeapSize));
                params.put("memoryCacheSize", Integer.toString(giveAwayMemory));
                params.put("bitmapsConfig", bitmapFormat);
                FrescoPingbackManager.handleSettingInfo(params);
            }

            QiyiFrescoConfig.setAutoResizeopen(imageConfig.isAutoResize());
            QiyiFrescoConfig.setDefaultFadeDuring(imageConfig.getDefaultFadeDuring());


        } catch (Throwable t) {
            // Every failure is logged and swallowed. If the failure happens before
            // Fresco.initialize, hasBeenInitialized stays false and a later call runs the whole
            // setup again.
            FLog.e("FrescoImageLoaderImpl", "initFresco() fresco init failed with exception : " + t.getMessage());
        }

    }


    /**
     * Loads through a drawee controller. Results go to the tracker, and animated images start
     * playing once the final image is set.
     */
    public final void loadIntoDraweeView(SimpleDraweeView view, final Uri uri, boolean isFullQuality, FetchMode fetchLevel) {
        final String url = uri.toString();
        // The class name is compared exactly, so only that class takes the plain setImageURI
        // route, and it skips the controller listener and tracker reports; subclasses of it take
        // the other branch.
        if ("org.velreren.basecore.widget.QiyiDraweeView".equals(view.getClass().getName())) {
            view.setImageURI(uri);
        } else {
            // Reports the result to the tracker. Both reports use the same constant as the load
            // start in loadIntoView.
            BaseControllerListener attachListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    getFailureCallback(FrescoImageLoader.this).reportResult(url, false, 512);
                    FLog.e("FrescoImageLoaderImpl", "loadImageInternal() onFailure url=", url, throwable);
                }

                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    if (animatable != null) {
                        animatable.start();
                    }
                    getFinalImageCallback(FrescoImageLoader.this).reportResult(url, true, 512);
                }
            };

            // The request builder is built twice below, so the prefetch and the controller each
            // get their own ImageRequest with the same settings.
            ImageRequestBuilder requestBuilder = buildRequest(view, uri, isFullQuality, fetchLevel);
            // When prefetch is on, the decode is started into the bitmap cache now, so the
            // controller can find it there.
            if (draweeViewPrefetch) {
                Fresco.getImagePipeline().prefetchToBitmapCache(requestBuilder.build(), null);
            }
            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(requestBuilder.build());

            // Passing the old controller lets Fresco reuse it for the view, and the listener then
            // attaches to whichever controller is set.
            AbstractDraweeController controller = builder.setControllerListener(attachListener)
                    .setOldController(view.getController())
                    .build();

            // Repeats the tag set in loadRequest, so direct callers of this method also leave the
            // URL on the view.
            view.setTag(url);
            view.setController(controller);
        }
    }

    /**
     * Fetches the decoded image and hands it to a BitmapSubscriber on mExecutor. The subscriber
     * copies the bitmap and posts delivery to the main thread.
     */
    public final void loadWithSubscriber(final ImageView view, final Uri uri, ImageLoadListener l, boolean isFullQuality, FetchMode fetchLevel, String cachePath) {
        if (view == null) {
            if (Logger2.debug) {
                Logger2.e("FrescoImageLoaderImpl", "loadImageWithDataSubscribers(), this has a listener and no view, url=", uri);
            }
        } else {
            if (Logger2.debug) {
                Logger2.e("FrescoImageLoaderImpl", "loadImageWithDataSubscribers(), this is a view, ", view.getClass().getName());
            }
        }

        final String url = uri.toString();

        // Extends delivery and failure handling to report to the tracker. The success report is
        // made after the view and listener have been served, on the main thread.
        BitmapSubscriber dataSubscriber = new BitmapSubscriber(view, url, l, cachePath) {
            @Override
            public void deliverBitmap(Bitmap bitmapCopy) {
                super.deliverBitmap(bitmapCopy);
                getBitmapSuccessCallback(FrescoImageLoader.this).reportResult(url, bitmapCopy != null, 512);
            }

            @Override
            public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                super.onFailureImpl(dataSource);
                getBitmapFailureCallback(FrescoImageLoader.this).reportResult(url, false, 512);
                FLog.e("FrescoImageLoaderImpl", "loadImageWithDataSubscribers() onFailure url=", url, dataSource.getFailureCause());
            }
        };

        // Uses the non-progressive request, because the subscriber ignores results before the data
        // source finishes.
        ImageRequestBuilder requestBuilder = buildFullRequest(view, uri, isFullQuality, fetchLevel);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline().fetchDecodedImage(requestBuilder.build(), null);
        // Subscriber callbacks run on this loader's two-thread pool, not on the main thread.
        dataSource.subscribe(dataSubscriber, mExecutor);
    }

    /**
     * Receives a decoded image on a worker thread and turns it into a standalone Bitmap copy. It
     * then updates a weakly held view and notifies the listener on the main thread.
     */
    public static class BitmapSubscriber extends BaseDataSubscriber<CloseableReference<CloseableImage>> {
        /**
         * Shared by every subscriber. It is created on the main looper when the class loads, so
         * all delivery runs on the UI thread.
         */
        public static Handler mainHandler = new Handler(Looper.getMainLooper());

        /**
         * Weak, so a pending load does not keep a discarded view alive; stays null when no view
         * was given.
         */
        public WeakReference<ImageView> viewRef = null;
        public ImageLoadListener listener = null;
        public String url = "";
        public String cachePath = null;

        public BitmapSubscriber(ImageView view, String url, ImageLoadListener l, String cachePath) {
            if (view != null) {
                viewRef = new WeakReference<ImageView>(view);
            }
            listener = l;
            this.url = url;
            this.cachePath = cachePath;
        }

        /**
         * Runs on the main thread. A non-null cause gives the data error code, a null cause the
         * network code, and an ErrorListener also receives the throwable itself.
         */
        public void deliverError(final Throwable throwable) {
            if (listener != null) {
                // Copy and null-bitmap failures call this with null, so they report the network
                // code; pipeline failures that carry a cause report the data code.
                listener.onErrorResponse(throwable != null ? QYHTTP_DATA_ERROR : QYHTTP_NETWORK_ERROR);
                if (listener instanceof ErrorListener) {
                    ErrorListener errorListener = (ErrorListener) listener;
                    errorListener.onError(throwable);
                }
            }

        }

        /**
         * Runs on the main thread. It sets the bitmap on the view only if the view still wants
         * this URL, then notifies the listener.
         */
        public void deliverBitmap(Bitmap bitmapCopy) {
            if (bitmapCopy != null && !bitmapCopy.isRecycled()) {
                if (viewRef != null && viewRef.get() != null) {
                    ImageView imageView = viewRef.get();
                    // A recycled view may have been given a newer URL tag since this load started.
                    // The check keeps a late result from overwriting that newer image.
                    if (imageView != null && (imageView.getTag() instanceof String) && url.equals(imageView.getTag())) {
                        imageView.setImageBitmap(bitmapCopy);
                    }
                }
                if (listener != null) {
                    listener.onSuccessResponse(bitmapCopy, url);
                }
            } else if (listener != null) {
                // A null or recycled bitmap reaches the listener as error code -3, with no view
                // update.
                listener.onErrorResponse(-3);
            }
        }

        /**
         * Pulls a Bitmap out of the finished result, taking the preview frame for animated images.
         * It then passes the Bitmap to the overload while the references are still open.
         */
        @Override
        public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            // Intermediate results are skipped; only the final result is delivered.
            if (!dataSource.isFinished()) {
                return;
            }

            // getResult hands back a reference that this method owns and must close, which the
            // finally block does.
            CloseableReference<CloseableImage> imageReference = dataSource.getResult();
            Bitmap bitmapCopy = null;
            CloseableReference<Bitmap> previewBitmapRef = null;

            // Other CloseableImage kinds leave the bitmap null, which ends in deliverError(null).
            if (imageReference != null && imageReference.get() instanceof CloseableBitmap) {
                bitmapCopy = ((CloseableBitmap) imageReference.get()).getUnderlyingBitmap();
            } else if (imageReference != null && imageReference.get() instanceof CloseableAnimatedImage) {
                previewBitmapRef = ((CloseableAnimatedImage) imageReference.get()).getImageResult().getPreviewBitmap();
                if (previewBitmapRef != null) {
                    bitmapCopy = previewBitmapRef.get();
                }
            }

            // The copy in the overload must happen before the references close, because closing
            // may release the underlying bitmap back to the pipeline.
            try {
                onNewResultImpl(bitmapCopy);
            } finally {
                // closeSafely accepts null, so both references can be closed whichever branch ran.
                CloseableReference.closeSafely(imageReference);
                CloseableReference.closeSafely(previewBitmapRef);
            }
        }

        /**
         * Makes an independent copy and copies the disk-cache file to cachePath when both exist,
         * then posts the outcome to the main thread. Any failure is posted as deliverError(null).
         */
        public void onNewResultImpl(final Bitmap src) {
            if (src != null && !src.isRecycled()) {
                try {
                    Bitmap.Config config = src.getConfig();
                    // Some bitmaps report a null config; the copy then uses ARGB_8888 if the
                    // source has alpha and RGB_565 if not.
                    if (config == null) {
                        config = src.hasAlpha() ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
                    }

                    /*
                     * Copy src bitmap into a new bitmap with
                     * the right Config.
                     */
                    final boolean isMutable = src.isMutable();
                    // The copy keeps the source's mutability and outlives the pipeline reference
                    // closed by the caller.
                    final Bitmap bitmapCopy = src.copy(config, isMutable);
                    // Looks up the main disk cache with a key made from the URL string; a missing
                    // entry or no cachePath skips the file copy.
                    FileBinaryResource cachedEntry = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url.toString()));
                    if (cachedEntry != null && null != cachePath) {
                        ImageLoader.copyFile(cachedEntry.getFile().getPath(), cachePath);
                    }

                    // Both the view update and the listener callbacks must run on the UI thread,
                    // hence the post.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliverBitmap(bitmapCopy);
                        }
                    });
                } catch (Throwable t) {
                    // Any failure in copying the bitmap or the cache file, including running out
                    // of memory, is reported as an error rather than escaping to the executor.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliverError(null);
                        }
                    });
                }
            } else {
                // A null or recycled source bitmap is reported the same way as a copy failure.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliverError(null);
                    }
                });
            }
        }


        /**
         * Forwards the data source's failure cause to the main thread, where deliverError chooses
         * the error code from it.
         */
        @Override
        public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliverError(dataSource.getFailureCause());
                }
            });
        }
    }

    /**
     * Disk storage that, when enabled, touches an entry every time it is read, so that reads count
     * as recent use for eviction.
     */
    public static class TouchingDiskStorage extends DynamicDefaultDiskStorage {
        /**
         * Taken from the config's memory-cache flag in initFresco2.
         */
        public boolean touchOnHit;

        public TouchingDiskStorage(
                int version,
                Supplier<File> rootDirectorySupplier,
                String baseDirectoryName,
                CacheErrorLogger cacheErrorLogger,
                boolean touchOnHit) {
            super(version, rootDirectorySupplier, baseDirectoryName, cacheErrorLogger);
            this.touchOnHit = touchOnHit;
        }

        /**
         * Touches only on a hit; a miss returns null without touching.
         */
        @Override
        public BinaryResource getResource(String key, Object debugInfo) throws IOException {
            BinaryResource resource = super.getResource(key, debugInfo);
            // A touch failure throws IOException out of getResource even though the resource
            // itself was found.
            if (resource != null && touchOnHit) {
                touch(key, debugInfo);
            }
            return resource;
        }

        /**
         * Delegates unchanged to the base storage.
         */
        @Override
        public boolean touch(String resourceId, Object caller) throws IOException {
            return super.touch(resourceId, caller);
        }
    }

    /**
     * This and the three accessors below all return the same inherited tracker; they differ only
     * by name at the call sites.
     */
    public static StatsReporter getFinalImageCallback(FrescoImageLoader instance) {
        return instance.tracker;
    }

    public static StatsReporter getFailureCallback(FrescoImageLoader instance) {
        return instance.tracker;
    }

    public static StatsReporter getBitmapSuccessCallback(FrescoImageLoader instance) {
        return instance.tracker;
    }

    public static StatsReporter getBitmapFailureCallback(FrescoImageLoader instance) {
        return instance.tracker;
    }

    /**
     * Fresco 2.5.0's drawee controllers have no prefetch switch of their own: when it is on, the
     * loader starts each drawee request into the bitmap cache at once, not when the view attaches.
     */
    public static volatile boolean draweeViewPrefetch;

    /**
     * Read once when the class loads.
     */
    public static final int processorCount = Runtime.getRuntime().availableProcessors();

    /**
     * Only positive resource ids are applied; other views and non-positive ids are left untouched.
     */
    public final void setPlaceholder(View view, int placeHolderResId) {
        if (view != null && placeHolderResId > 0) {
            // Drawee views take the placeholder through their hierarchy so that it stays while the
            // controller loads; plain ImageViews just show the resource now.
            if (view instanceof SimpleDraweeView) {
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view;
                GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                hierarchy.setPlaceholderImage(placeHolderResId);
                simpleDraweeView.setHierarchy(hierarchy);
            } else if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(placeHolderResId);
            }
        }
    }

}
