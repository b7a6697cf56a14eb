/*
 * Immutable description of one image load. The builder gathers values through chained setters, and
 * build hands the builder to the constructor, which copies each value through the builder's static
 * accessors into final fields. Defaults live in the builder: an empty url, placeholder and error
 * ids of -1, FULL_FETCH, and false flags. ImageLoader passes built requests to
 * LoaderSelector.selectAux and to a loader's loadRequest.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

public class ImageRequest2 {
    public final String url;
    public final Context context;
    public final View view;
    public final AbstractImageLoader.ImageLoadListener listener;
    public final boolean retryOnError;
    public final boolean placeholderFlag;
    public final int maxWidth;
    public final int placeholderResId;
    public final int errorResId;
    public final String tag;
    public final boolean async;
    public final boolean localCache;
    public final boolean skipCache;
    public final AbstractImageLoader.FetchMode fetchMode;
    public final AbstractImageLoader.RequestOptions options;

    /**
     * Values are read once here, so changing the builder after build does not affect this request.
     * Context, view and listener are held as the same references the builder had.
     */
    public ImageRequest2(ImageRequestBuilder2 builder) {
        context = ImageRequestBuilder2.getContext(builder);
        url = ImageRequestBuilder2.getUrl(builder);
        view = ImageRequestBuilder2.getView(builder);
        listener = ImageRequestBuilder2.getListener(builder);
        placeholderResId = ImageRequestBuilder2.getPlaceholderResId(builder);
        errorResId = ImageRequestBuilder2.getErrorResId(builder);
        retryOnError = ImageRequestBuilder2.isRetryOnError(builder);
        placeholderFlag = ImageRequestBuilder2.isPlaceholderFlag(builder);
        maxWidth = ImageRequestBuilder2.getMaxWidth(builder);
        async = ImageRequestBuilder2.isAsync(builder);
        localCache = ImageRequestBuilder2.isLocalCache(builder);
        skipCache = ImageRequestBuilder2.isSkipCache(builder);
        fetchMode = ImageRequestBuilder2.getFetchMode(builder);
        options = ImageRequestBuilder2.getOptions(builder);
        // ImageLoader.loadImageWithLocalCacheDir stores the local cache file path in this field.
        tag = ImageRequestBuilder2.getTag(builder);
    }

    public Context getContext() {
        return context;
    }

    public AbstractImageLoader.FetchMode getFetchMode() {
        return fetchMode;
    }

    public AbstractImageLoader.ImageLoadListener getListener() {
        return listener;
    }

    public String getTag() {
        return tag;
    }

    public int getPlaceholderResId() {
        return placeholderResId;
    }

    public String getUrl() {
        return url;
    }

    public View getView() {
        return view;
    }

    public boolean isAsync() {
        return async;
    }

    /**
     * The fields are public, so code can assign them directly and bypass setUrl's empty check.
     */
    public static class ImageRequestBuilder2 {
        public Context context;
        /**
         * Starts as "" so that url is non-null unless the field is assigned null directly.
         */
        public String url = "";
        public View view;
        public AbstractImageLoader.ImageLoadListener listener;
        /**
         * -1 means no placeholder; ImageLoader applies only positive placeholder ids.
         */
        public int placeholderResId = -1;
        public int errorResId = -1;
        public boolean retryOnError = false;
        public boolean placeholderFlag = false;
        public int maxWidth = 0;
        public String tag = null;
        public boolean async = false;
        public boolean localCache = false;
        public boolean skipCache = false;
        /**
         * None of ImageLoader's builders call setFetchMode, so their requests all carry
         * FULL_FETCH.
         */
        public AbstractImageLoader.FetchMode fetchMode = AbstractImageLoader.FetchMode.FULL_FETCH;
        public AbstractImageLoader.RequestOptions options;

        public ImageRequestBuilder2 setUrl(String url) {
            // A null or empty url is ignored and the earlier value kept; setUrl("a") followed by
            // setUrl(null) leaves "a".
            if (!TextUtils.isEmpty(url)) {
                this.url = url;

            }
            return this;
        }

        /**
         * These static accessors are how the ImageRequest2 constructor reads the builder.
         */
        public static Context getContext(ImageRequestBuilder2 builder) {
            return builder.context;
        }

        public static String getUrl(ImageRequestBuilder2 builder) {
            return builder.url;
        }

        public static boolean isLocalCache(ImageRequestBuilder2 builder) {
            return builder.localCache;
        }

        public static boolean isSkipCache(ImageRequestBuilder2 builder) {
            return builder.skipCache;
        }

        public static AbstractImageLoader.FetchMode getFetchMode(ImageRequestBuilder2 builder) {
            return builder.fetchMode;
        }

        public static AbstractImageLoader.RequestOptions getOptions(ImageRequestBuilder2 builder) {
            return builder.options;
        }

        public static String getTag(ImageRequestBuilder2 builder) {
            return builder.tag;
        }

        public static View getView(ImageRequestBuilder2 builder) {
            return builder.view;
        }

        public static AbstractImageLoader.ImageLoadListener getListener(ImageRequestBuilder2 builder) {
            return builder.listener;
        }

        public static int getPlaceholderResId(ImageRequestBuilder2 builder) {
            return builder.placeholderResId;
        }

        public static int getErrorResId(ImageRequestBuilder2 builder) {
            return builder.errorResId;
        }

        public static boolean isRetryOnError(ImageRequestBuilder2 builder) {
            return builder.retryOnError;
        }

        public static boolean isPlaceholderFlag(ImageRequestBuilder2 builder) {
            return builder.placeholderFlag;
        }

        public static int getMaxWidth(ImageRequestBuilder2 builder) {
            return builder.maxWidth;
        }

        public static boolean isAsync(ImageRequestBuilder2 builder) {
            return builder.async;
        }


        /**
         * This is one-way: no setter turns skipCache back off.
         */
        public ImageRequestBuilder2 setSkipCache() {
            skipCache = true;
            return this;
        }

        /**
         * Each call makes a new request from the current values, so one builder can produce
         * several requests.
         */
        public ImageRequest2 build() {
            return new ImageRequest2(this);
        }

        public ImageRequestBuilder2 setFetchMode(AbstractImageLoader.FetchMode mode) {
            this.fetchMode = mode;
            return this;
        }

        public ImageRequestBuilder2 setView(View view) {
            this.view = view;
            return this;
        }

        public ImageRequestBuilder2 setAsync(boolean async) {
            this.async = async;
            return this;
        }

        public ImageRequestBuilder2 setListener(AbstractImageLoader.ImageLoadListener listener) {
            this.listener = listener;
            return this;
        }

        public ImageRequestBuilder2 setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * No check is made on the id; loadImage(ImageView, int) passes -1 straight through.
         */
        public ImageRequestBuilder2 setPlaceholderResId(int resid) {
            placeholderResId = resid;
            return this;
        }

        public ImageRequestBuilder2 setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
