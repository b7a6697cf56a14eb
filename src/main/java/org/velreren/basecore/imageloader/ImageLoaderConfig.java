/*
 * Carries the image loader's settings, from okhttp3 network hooks and timeouts to Fresco pipeline
 * cache, decode and prefetch options, as one object built through the nested ConfigBuilder.
 * Callers create a builder with a Context, chain its setters, then call build(), whose private
 * constructor copies the builder's values into this object's fields. After that the settings are
 * read through getters, for example by LoaderSelector, which checks isFrescoEnable.
 * setWhiteListData and the public lowDeviceConfigSwitch field are the only ways to reassign a
 * field of a built instance. Any value the builder leaves alone arrives here as its builder
 * default, or as false, 0 or null.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.logging.LoggingDelegate;
import com.facebook.imagepipeline.cache.ImageCacheStatsTracker;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ExecutorSupplier;
import com.facebook.imagepipeline.decoder.ProgressiveJpegConfig;
import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.pingback.FrescoPingbackHandler;

import delivery.ExceptionDeliver;
import pingback.ImgPingbackConfig;

import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.HttpUrl;

/**
 * Only ConfigBuilder.build() can create an instance, because the one constructor is private;
 * fields the constructor skips keep the initializers written here.
 */
public class ImageLoaderConfig {

    /**
     * Holds whatever getApplicationContext() returned for the Context given to the builder.
     */
    private Context context;
    /**
     * LoaderSelector routes to the Fresco loader only when this is true and a Fresco loader has
     * been registered; the builder starts it at true.
     */
    private boolean frescoEnable;
    /**
     * The builder constructor sets this to false, and it is read back through isGlideEnable.
     */
    private boolean glideEnable;
    private SSLSocketFactory defaultSSLSocketFactory;
    private SSLSocketFactory fallbackSSLSocketFactory;
    private InvokeClient invokeClient;
    private boolean debug;
    private Dns dns;
    private EventListener eventListener;
    /**
     * Arrives as 0 when the builder does not set it, the Java default for an int field.
     */
    private int ipv6ConnectTimeout;

    /**
     * Toggled by setMemoryConfigSwitch; the two cache ratios below are stored and returned
     * independently of it.
     */
    private boolean memoryConfigSwitch;
    /**
     * These are two separate ratios with separate getters; neither is derived from the other, and
     * both arrive as 0.0f unless the builder assigns them.
     */
    private float memoryCacheRatio;
    private float memCacheRatio;
    /**
     * Public and not assigned by the constructor, so it starts false and can be written directly
     * on a built config; toString still reports it. It is separate from mLowDeviceMode, which
     * setLowDeviceMode feeds.
     */
    public boolean lowDeviceConfigSwitch;

    private boolean mDownSampleEnabled;
    /**
     * Overwritten in the constructor by the builder's downSampleSize, which also starts at 1.
     */
    private int mDownSampleSize = 1;
    /**
     * Copied from the builder, whose default is ARGB_8888.
     */
    private Bitmap.Config mBitmapConfig;
    private ProgressiveJpegConfig mProgressiveJpegConfig;
    private boolean mLowDeviceMode;
    private ExceptionDeliver mExceptionDeliver;
    /**
     * The only final field, so the constructor must assign it exactly once, even when the builder
     * holds null.
     */
    private final DiskCacheConfig mMainDiskCacheConfig;
    private LoggingDelegate mFLogDelegate;
    private RequestListener requestListener;
    private FrescoPingbackHandler pingbackHandler;
    private PoolFactory poolFactory;

    /**
     * These initializers are replaced by the builder's values, which also default to 10 * 1000 =
     * 10000.
     */
    private int connectTimeout = 10 * 1000;
    private int readTimeout = 10 * 1000;
    private int writeTimeout = 10 * 1000;
    /**
     * The constructor does not copy this field, so getMaxDownloadThreads reports 64 for every
     * instance.
     */
    private int maxDownloadThreads = 64;

    private boolean isNeedMD5Key = true;//是否需要对图片数据用md5做key，默认需要。
    private boolean forceStatic = false;
    private boolean autoResize = false;
    /**
     * Replaced by the builder's defaultFadeDuring, whose default is also 300.
     */
    private int defaultFadeDuring = 300;
    private String whiteListData;
    /**
     * Null unless the builder assigns them; toString renders them through Arrays.toString, which
     * prints null for a null array.
     */
    private String[] jpgCaplistIgnoreRegexList;
    private String[] pngCaplistIgnoreRegexList;
    /**
     * Arrives as 0 unless the builder assigns it.
     */
    private int maxBitmapSize;
    private ExecutorSupplier executorSupplier;
    /**
     * Held as a Supplier, so the MemoryCacheParams come from its get() method rather than being a
     * fixed value stored here.
     */
    private Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;

    private boolean smallImageEnabled;
    private boolean caplistOpen;
    private boolean fpDomainOpen;
    private boolean enablePrefetch;

    /**
     * Builder default is true, unlike most boolean flags here, which start false.
     */
    private boolean enableKeepAlive;

    private String[] fpDomainRpageList;

    private String[] urlCloudPathList;

    /**
     * Defaults to true in the builder, as does enableBitmapPool.
     */
    private boolean enableMemoryCache;

    private boolean postMemoryHit;

    //内存缓存统计时长
    private long memoryStaticInterval;

    //内存缓存统计控制
    private int cacheStatsLevel;

    //最大重试次数
    private int maxRetry;

    //统计追踪回调
    private ImageCacheStatsTracker imageCacheStatsTracker;

    //404重试
    private boolean enable404Retry;

    //提前操作位图数据
    private boolean useBitmapPrepareToDraw;
    /**
     * Both byte bounds default to 0, and useBitmapPrepareToDraw defaults to false; the constructor
     * copies them as given without comparing min and max.
     */
    private int bitmapPrepareToDrawMinSizeBytes;
    private int bitmapPrepareToDrawMaxSizeBytes;
    private boolean bitmapPrepareToDrawForPrefetch;

    private boolean enableBitmapPool;

    /**
     * Builder default is 1.0f.
     */
    private float decodeScale;

    /**
     * Builder default is an empty string rather than null.
     */
    private String cacheDirSuffix;

    /**
     * Has no initializer in the builder, so it arrives as false.
     */
    private boolean enableBitmapRecycle;

    /**
     * Returns the stored array itself, so a caller that edits its elements changes what every
     * other reader of this config sees; the result may be null.
     */
    public String[] getJpgCaplistIgnoreRegexList() {
        return jpgCaplistIgnoreRegexList;
    }

    /**
     * May be null, since the builder holds no client unless one is assigned.
     */
    public InvokeClient getInvokeClient() {
        return invokeClient;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Null unless the builder assigns one.
     */
    public ExecutorSupplier getExecutorSupplier() {
        return executorSupplier;
    }

    /**
     * Copies builder values field by field and keeps no reference to the builder, so setter calls
     * after build() do not reach this instance. Arrays and other objects are still shared with the
     * builder.
     */
    private ImageLoaderConfig(ConfigBuilder builder) {
        this.context = builder.context;
        this.frescoEnable = builder.frescoEnable;
        this.glideEnable = builder.glideEnable;
        this.defaultSSLSocketFactory = builder.defaultSSLSocketFactory;
        this.fallbackSSLSocketFactory = builder.fallbackSSLSocketFactory;
        this.invokeClient = builder.invokeClient;
        this.debug = builder.debug;
        this.dns = builder.dns;
        this.autoResize = builder.autoResize;
        this.defaultFadeDuring = builder.defaultFadeDuring;
        this.eventListener = builder.eventListener;
        this.ipv6ConnectTimeout = builder.ipv6ConnectTimeout;
        //内存缓存相关--start
        this.memoryConfigSwitch = builder.memoryConfigSwitch;
        this.memoryCacheRatio = builder.memoryCacheRatio;
        this.memCacheRatio = builder.memCacheRatio;
        //内存缓存相关--end
        this.mLowDeviceMode = builder.lowDeviceMode;
        this.mBitmapConfig = builder.bitmapConfig;
        this.mDownSampleEnabled = builder.downSampleEnabled;
        this.mProgressiveJpegConfig = builder.progressiveJpegConfig;
        this.mExceptionDeliver = builder.exceptionDeliver;
        this.mMainDiskCacheConfig = builder.mainDiskCacheConfig;
        this.mFLogDelegate = builder.logDelegate;
        this.requestListener = builder.requestListener;
        this.pingbackHandler = builder.pingbackHandler;
        this.poolFactory = builder.poolFactory;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.isNeedMD5Key = builder.needMd5Key;
        this.caplistOpen = builder.caplistOpen;
        this.smallImageEnabled = builder.smallImageEnabled;
        this.fpDomainOpen = builder.fpDomainOpen;
        this.fpDomainRpageList = builder.fpDomainRpageList;
        this.urlCloudPathList = builder.urlCloudPathList;
        this.jpgCaplistIgnoreRegexList = builder.jpgCaplistIgnoreRegexList;
        this.pngCaplistIgnoreRegexList = builder.pngCaplistIgnoreRegexList;
        this.forceStatic = builder.forceStatic;
        this.whiteListData = builder.whiteListData;
        this.maxBitmapSize = builder.maxBitmapSize;
        this.executorSupplier = builder.executorSupplier;
        this.encodedMemoryCacheParamsSupplier = builder.encodedMemoryCacheParamsSupplier;
        this.useBitmapPrepareToDraw = builder.useBitmapPrepareToDraw;
        this.bitmapPrepareToDrawMaxSizeBytes = builder.bitmapPrepareToDrawMaxSizeBytes;
        this.bitmapPrepareToDrawMinSizeBytes = builder.bitmapPrepareToDrawMinSizeBytes;
        this.bitmapPrepareToDrawForPrefetch = builder.bitmapPrepareToDrawForPrefetch;
        this.postMemoryHit = builder.postMemoryHit;
        this.memoryStaticInterval = builder.memoryStaticInterval;
        this.cacheStatsLevel = builder.cacheStatsLevel;
        this.maxRetry = builder.maxRetry;
        this.imageCacheStatsTracker = builder.imageCacheStatsTracker;
        this.enable404Retry = builder.enable404Retry;
        this.enableBitmapPool = builder.enableBitmapPool;
        this.decodeScale = builder.decodeScale;
        this.cacheDirSuffix = builder.cacheDirSuffix;
        this.enableBitmapRecycle = builder.enableBitmapRecycle;
        this.mDownSampleSize = builder.downSampleSize;
        this.enableMemoryCache = builder.enableMemoryCache;
        this.enablePrefetch = builder.enablePrefetch;
        this.enableKeepAlive = builder.enableKeepAlive;
    }

    public boolean isSmallImageEnabled() {
        return smallImageEnabled;
    }

    /**
     * Collects values through chained setters, each returning this, and turns them into a config
     * in build(); fields without a setter keep the defaults declared below.
     */
    public static class ConfigBuilder {

        private int downSampleSize = 1;
        private float decodeScale = 1.0f;
        /**
         * ARGB_8888 uses four bytes per pixel, so a 100 x 100 bitmap takes 40000 bytes.
         */
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private int connectTimeout = 10 * 1000;
        private int readTimeout = 10 * 1000;
        private int writeTimeout = 10 * 1000;
        private int maxDownloadThreads = 64;
        private int defaultFadeDuring = 300;
        private boolean needMd5Key = true;//是否需要对图片数据用md5做key，默认需要。
        private boolean forceStatic = false;
        private boolean caplistOpen = false;
        private boolean fpDomainOpen = false;
        private boolean enablePrefetch = false;
        private boolean enableKeepAlive = true;
        private boolean smallImageEnabled = false;

        //提前操作数据
        private boolean autoResize = false;
        private boolean useBitmapPrepareToDraw = false;
        private int bitmapPrepareToDrawMinSizeBytes = 0;
        private int bitmapPrepareToDrawMaxSizeBytes = 0;
        private boolean bitmapPrepareToDrawForPrefetch = false;

        private Context context;
        private boolean frescoEnable;
        private boolean glideEnable;
        private SSLSocketFactory defaultSSLSocketFactory;
        private SSLSocketFactory fallbackSSLSocketFactory;
        private InvokeClient invokeClient;
        private boolean debug;
        private Dns dns;
        private EventListener eventListener;
        private int ipv6ConnectTimeout;

        //内存缓存相关--start
        private boolean memoryConfigSwitch;
        private float memoryCacheRatio;
        private float memCacheRatio;
        //内存缓存相关--end

        private boolean lowDeviceMode;
        private boolean downSampleEnabled;
        private ProgressiveJpegConfig progressiveJpegConfig;
        private ExceptionDeliver exceptionDeliver;
        private DiskCacheConfig mainDiskCacheConfig;
        private LoggingDelegate logDelegate;
        private RequestListener requestListener;
        private FrescoPingbackHandler pingbackHandler;
        private PoolFactory poolFactory;

        private boolean enableMemoryCache = true;

        private boolean postMemoryHit = false;

        //内存缓存统计时长
        private long memoryStaticInterval = 5 * 60L;

        //内存缓存统计控制
        private int cacheStatsLevel = 0;

        //最大重试次数
        private int maxRetry = 0;

        private String whiteListData;
        private String[] jpgCaplistIgnoreRegexList;
        private String[] pngCaplistIgnoreRegexList;

        private String[] fpDomainRpageList;

        private String[] urlCloudPathList;

        private int maxBitmapSize;

        private ExecutorSupplier executorSupplier;

        private Supplier<MemoryCacheParams> encodedMemoryCacheParamsSupplier;

        //统计追踪回调
        private ImageCacheStatsTracker imageCacheStatsTracker;

        //404重试
        private boolean enable404Retry = false;
        private int cacheMaxSize = 256; //默认256
        private String cacheDirSuffix = "";

        private boolean enableBitmapPool = true;

        private boolean enableBitmapRecycle;

        /**
         * Keeps context.getApplicationContext() rather than the given Context, so a null argument
         * throws NullPointerException here. The builder starts with Fresco enabled and Glide and
         * debug disabled.
         */
        public ConfigBuilder(Context context) {
            this.context = context.getApplicationContext();
            frescoEnable = true;
            glideEnable = false;
            debug = false;

        }

        /**
         * Setting this to false makes LoaderSelector stop choosing the Fresco loader, even if one
         * is registered.
         */
        public ConfigBuilder setFrescoEnable(boolean frescoEnable) {
            this.frescoEnable = frescoEnable;
            return this;
        }

        public ConfigBuilder setMemoryConfigSwitch(boolean memoryConfigSwitch) {
            this.memoryConfigSwitch = memoryConfigSwitch;
            return this;
        }

        public ConfigBuilder setAutoResize(boolean autoResize) {
            this.autoResize = autoResize;
            return this;
        }

        /**
         * Feeds mLowDeviceMode and isLowDeviceMode(); it does not touch the public
         * lowDeviceConfigSwitch field on the config.
         */
        public ConfigBuilder setLowDeviceMode(boolean lowDeviceMode) {
            this.lowDeviceMode = lowDeviceMode;
            return this;
        }

        /**
         * Each call creates a new config from the builder's current values, so one builder can
         * produce several configs that share its arrays and objects.
         */
        public ImageLoaderConfig build() {
            return new ImageLoaderConfig(this);
        }
    }

    public boolean isLowDeviceMode() {
        return mLowDeviceMode;
    }

    public int getMaxBitmapSize() {
        return maxBitmapSize;
    }

    public int getMaxDownloadThreads() {
        return maxDownloadThreads;
    }

    /**
     * Null unless the builder assigns a tracker.
     */
    public ImageCacheStatsTracker getImageCacheStatsTracker() {
        return imageCacheStatsTracker;
    }

    public float getMemCacheRatio() {
        return memCacheRatio;
    }

    public float getDecodeScale() {
        return decodeScale;
    }

    public float getMemoryCacheRatio() {
        return memoryCacheRatio;
    }

    public boolean isMemoryConfigSwitch() {
        return memoryConfigSwitch;
    }

    /**
     * Defaults to 5 * 60L, which is 300.
     */
    public long getMemoryStaticInterval() {
        return memoryStaticInterval;
    }

    public FrescoPingbackHandler getPingbackHandler() {
        return pingbackHandler;
    }

    public String[] getPngCaplistIgnoreRegexList() {
        return pngCaplistIgnoreRegexList;
    }

    public PoolFactory getPoolFactory() {
        return poolFactory;
    }

    public boolean isPostMemoryHit() {
        return postMemoryHit;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public int getDownSampleSize() {
        return mDownSampleSize;
    }

    public String[] getUrlCloudPathList() {
        return urlCloudPathList;
    }

    public String getWhiteListData() {
        return whiteListData;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public int getBitmapPrepareToDrawMaxSizeBytes() {
        return bitmapPrepareToDrawMaxSizeBytes;
    }

    public int getBitmapPrepareToDrawMinSizeBytes() {
        return bitmapPrepareToDrawMinSizeBytes;
    }

    public boolean isGlideEnable() {
        return glideEnable;
    }

    public boolean isEnableKeepAlive() {
        return enableKeepAlive;
    }

    /**
     * Boxes the primitive field, so the result is never null; the same holds for getFpDomainOpen.
     */
    public Boolean getCaplistOpen() {
        return caplistOpen;
    }

    public Boolean getFpDomainOpen() {
        return fpDomainOpen;
    }

    public boolean isForceStatic() {
        return forceStatic;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isEnableBitmapPool() {
        return enableBitmapPool;
    }

    public boolean isFrescoEnable() {
        return frescoEnable;
    }

    public boolean isNeedMD5Key() {
        return isNeedMD5Key;
    }

    public boolean isAutoResize() {
        return autoResize;
    }

    public boolean isEnableMemoryCache() {
        return enableMemoryCache;
    }

    public Bitmap.Config getBitmapConfig() {
        return mBitmapConfig;
    }

    public boolean isBitmapPrepareToDrawForPrefetch() {
        return bitmapPrepareToDrawForPrefetch;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public boolean isUseBitmapPrepareToDraw() {
        return useBitmapPrepareToDraw;
    }

    public int getDefaultFadeDuring() {
        return defaultFadeDuring;
    }

    /**
     * Builder default is 0, as is the value behind getCacheStatsLevel.
     */
    public int getMaxRetry() {
        return maxRetry;
    }

    /**
     * Default and fallback factories are separate fields with separate getters; nothing in this
     * class picks between them.
     */
    public SSLSocketFactory getDefaultSSLSocketFactory() {
        return defaultSSLSocketFactory;
    }

    public boolean isEnableBitmapRecycle() {
        return enableBitmapRecycle;
    }

    public DiskCacheConfig getMainDiskCacheConfig() {
        return mMainDiskCacheConfig;
    }

    /**
     * The only setter on a built config, so the whitelist data can be replaced after build() while
     * the other private fields keep their copied values.
     */
    public void setWhiteListData(String data) {
        whiteListData = data;
    }

    /**
     * Returns the okhttp3 Dns from the builder, or null when none was given.
     */
    public Dns getDns() {
        return dns;
    }

    public boolean isEnablePrefetch() {
        return enablePrefetch;
    }

    public boolean isEnable404Retry() {
        return enable404Retry;
    }

    /**
     * Returns the supplier itself rather than params; callers call get() on it to obtain the
     * MemoryCacheParams.
     */
    public Supplier<MemoryCacheParams> getEncodedMemoryCacheParamsSupplier() {
        return encodedMemoryCacheParamsSupplier;
    }

    public EventListener getEventListener() {
        return eventListener;
    }

    public ExceptionDeliver getExceptionDeliver() {
        return mExceptionDeliver;
    }

    public LoggingDelegate getLogDelegate() {
        return mFLogDelegate;
    }

    public String[] getFpDomainRpageList() {
        return fpDomainRpageList;
    }

    public SSLSocketFactory getFallbackSSLSocketFactory() {
        return fallbackSSLSocketFactory;
    }

    /**
     * Returns null in every case; toString prints the same fixed null for this value.
     */
    public ImgPingbackConfig getImgPingbackConfig() {
        return null;
    }

    public int getCacheStatsLevel() {
        return cacheStatsLevel;
    }

    public String getCacheDirSuffix() {
        return cacheDirSuffix;
    }

    public int getIpv6ConnectTimeout() {
        return ipv6ConnectTimeout;
    }

    /**
     * 重写HttpUrl和header接口定义
     */

    public interface InvokeClient {
        boolean isEnabled();

        /**
         * The annotations require a non-null url both in and out, so an implementation that
         * changes nothing can return original.
         */
        @NonNull
        HttpUrl rewriteUrl(@NonNull final HttpUrl original);

        /**
         * Values are typed Object, so each header value is whatever the implementation puts in the
         * map; the map itself must not be null, per the annotation.
         */
        @NonNull
        Map<String, Object> getHeaders();
    }

    /**
     * Lists most fields as name=value pairs, rendering arrays with Arrays.toString. Some labels
     * differ from the field names, such as globalContext for context, and the pingback config is
     * always printed as null.
     */
    @Override
    public String toString() {
        return "ImageLoaderConfig{" +
                "globalContext=" + context +
                ", frescoEnable=" + frescoEnable +
                ", glideEnable=" + glideEnable +
                ", defaultSSLSocketFactory=" + defaultSSLSocketFactory +
                ", fallbackSSLSocketFactory=" + fallbackSSLSocketFactory +
                ", invokeClient=" + invokeClient +
                ", debug=" + debug +
                ", dns=" + dns +
                ", eventListener=" + eventListener +
                ", ipv6ConnectTimeout=" + ipv6ConnectTimeout +
                ", memoryConfigSwitch=" + memoryConfigSwitch +
                ", memoryCacheRatio=" + memoryCacheRatio +
                ", memCacheRatio=" + memCacheRatio +
                ", lowDeviceConfigSwitch=" + lowDeviceConfigSwitch +
                ", mDownSampleEnabled=" + mDownSampleEnabled +
                ", mBitmapConfig=" + mBitmapConfig +
                ", mProgressiveJpegConfig=" + mProgressiveJpegConfig +
                ", mLowDeviceMode=" + mLowDeviceMode +
                ", mExceptionDeliver=" + mExceptionDeliver +
                ", mMainDiskCacheConfig=" + mMainDiskCacheConfig +
                ", mFLogDelegate=" + mFLogDelegate +
                ", requestListener=" + requestListener +
                ", pingbackHandler=" + pingbackHandler +
                ", poolFactory=" + poolFactory +
                ", connectTimeout=" + connectTimeout +
                ", readTimeout=" + readTimeout +
                ", writeTimeout=" + writeTimeout +
                ", isNeedMD5Key=" + isNeedMD5Key +
                ", forceStatic=" + forceStatic +
                ", autoResize=" + autoResize +
                ", defaultFadeDuring=" + defaultFadeDuring +
                ", whiteListData='" + whiteListData + '\'' +
                ", jpgCaplistIgnoreRegexList=" + Arrays.toString(jpgCaplistIgnoreRegexList) +
                ", pngCaplistIgnoreRegexList=" + Arrays.toString(pngCaplistIgnoreRegexList) +
                ", maxBitmapSize=" + maxBitmapSize +
                ", executorSupplier=" + executorSupplier +
                ", encodedMemoryCacheParamsSupplier=" + encodedMemoryCacheParamsSupplier +
                ", caplistOpen=" + caplistOpen +
                ", FPDoaminOpen=" + fpDomainOpen +
                ", FPDomainRpageList=" + Arrays.toString(fpDomainRpageList) +
                ", urlCloudPathList=" + Arrays.toString(urlCloudPathList) +
                ", postMemoryHit=" + postMemoryHit +
                ", memoryStaticInterval=" + memoryStaticInterval +
                ", maxRetry=" + maxRetry +
                ", imageCacheStatsTracker=" + imageCacheStatsTracker +
                ", mImgPingbackConfig=null"  +
                ", enable404Retry=" + enable404Retry +
                ", mUseBitmapPrepareToDraw=" + useBitmapPrepareToDraw +
                ", mBitmapPrepareToDrawMinSizeBytes=" + bitmapPrepareToDrawMinSizeBytes +
                ", mBitmapPrepareToDrawMaxSizeBytes=" + bitmapPrepareToDrawMaxSizeBytes +
                ", mBitmapPrepareToDrawForPrefetch=" + bitmapPrepareToDrawForPrefetch +
                '}';
    }
}
