/*
 * Static entry points for showing, prefetching and caching images. Most display calls look up the
 * one shared loader through ImageLibrary.getInstance().getLoader(image_lib_fresco) and hand it a
 * view, a source and optional ImageOptions; the size helpers first build square options and then
 * go through the same loader. The cache helpers and the callback form of loadImage work on the
 * Fresco pipeline directly, so Fresco must be initialized before they run, while
 * setBackgroundFromUrl goes through ImageLoader2 instead. The class keeps no state of its own: the
 * loader and the caches it touches are shared by every caller.
 */
package image3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import imageloader.ImageLoader2;
import imageloader.ImageTarget;

import java.io.File;

import org.velreren.basecore.imageloader.ImageLoader;

import app.config6.RuntimeUtils;
import app.widget.DensityUtils;
import app.imageresize.ImageLoadCallback;
import app.imageresize.ImageRequestListener;

/**
 * 图片模块对外提供方法
 *
 */
public class ImageHelper extends ImageLibrary {
    /**
     * 清除图片内存
     */
    public static void clearMemoryCache() {
        // Debug builds clear through ImageLoader; other builds clear the Fresco pipeline's memory
        // caches and then also clear the bitmap and encoded counting caches held by the pipeline
        // factory.
        if (RuntimeUtils.getDebugBuild()) {
            ImageLoader.clearMemoryCaches();
        } else {
            Fresco.getImagePipeline().clearMemoryCaches();
            Fresco.getImagePipelineFactory().getBitmapCountingMemoryCache().clear();
            Fresco.getImagePipelineFactory().getEncodedCountingMemoryCache().clear();
        }
    }

    /**
     * Hands the url to the shared loader with no options; a null view, or one that is not a
     * SimpleDraweeView, is ignored without error.
     */
    public static void displayFrescoImage(View view, String str) {
        if (view == null) {
            return;
        }
        if (view instanceof SimpleDraweeView) {
            ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).displayImage(view, str, null);
        }
    }

    public static void displayImage(SimpleDraweeView simpleDraweeView, String str) {
        displayImageWithSize(simpleDraweeView, str, 0);
    }

    /**
     * Forces a 200dp square, converted to pixels for the view's screen. Given options are changed
     * in place, so the caller's object keeps the new width and height, and null options are
     * replaced by new ones. With a null view no size is applied and the options go on as they
     * were.
     */
    public static void displayImageDefaultSize(SimpleDraweeView simpleDraweeView, String str, ImageOptions imageOptions) {
        if (simpleDraweeView != null) {
            int size = DensityUtils.dip2px(simpleDraweeView.getContext(), 200.0f);
            if (imageOptions == null) {
                imageOptions = new ImageOptions.ImageOptionsBuilder().setHeight(size).setWidth(size).build();
            } else {
                imageOptions.setHeight(size);
                imageOptions.setWidth(size);
            }
        }
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).displayImage(simpleDraweeView, str, imageOptions);
    }

    /**
     * The int is a dimension resource id whose pixel size becomes both width and height. An id of
     * 0, or a dimension that resolves to 0 px, falls back to 32dp; for example a 48px dimension
     * gives 48x48 options, which getResizeOptions turns into a 48x48 resize.
     */
    public static void displayImageWithSize(SimpleDraweeView simpleDraweeView, String str, int i) {
        if (simpleDraweeView == null) {
            return;
        }
        int dimensionPixelSize = 0;
        if (i != 0) {
            dimensionPixelSize = simpleDraweeView.getContext().getResources().getDimensionPixelSize(i);
        }
        if (dimensionPixelSize == 0) {
            dimensionPixelSize = DensityUtils.dip2px(simpleDraweeView.getContext(), 32.0f);
        }
        displayUrlWithOptions(simpleDraweeView, str, new ImageOptions.ImageOptionsBuilder().setHeight(dimensionPixelSize).setWidth(dimensionPixelSize).build());
    }

    /**
     * Passes the resource id to the loader with no options; the view is handed on as given,
     * without a null check here.
     */
    public static void displayResource(View view, int i) {
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).loadResource(view, i, null);
    }

    public static void displayResourceWithOptions(SimpleDraweeView simpleDraweeView, int i, ImageOptions imageOptions) {
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).loadResource(simpleDraweeView, i, imageOptions);
    }

    public static void displayUri(SimpleDraweeView simpleDraweeView, Uri uri) {
        displayUriWithOptions(simpleDraweeView, uri, null);
    }

    public static void displayUriWithOptions(SimpleDraweeView simpleDraweeView, Uri uri, ImageOptions imageOptions) {
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).displayUri(simpleDraweeView, uri, imageOptions);
    }

    public static void displayUrl(SimpleDraweeView simpleDraweeView, String str) {
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).displayImage(simpleDraweeView, str, null);
    }

    public static void displayUrlWithOptions(SimpleDraweeView simpleDraweeView, String str, ImageOptions imageOptions) {
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).displayImage(simpleDraweeView, str, imageOptions);
    }

    /**
     * Looks for the uri's encoded image on disk: builds the encoded cache key the pipeline would
     * use for a default request from this uri, checks the main file cache first and the
     * small-image cache second, and returns the file behind the first hit. A null uri, a miss in
     * both caches or any exception while reading returns null; the exception is only printed.
     */
    public static File getCachedFile(Uri uri) {
        if (uri != null) {
            CacheKey encodedCacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(ImageRequest.fromUri(uri), null);
            ImagePipelineFactory instance = ImagePipelineFactory.getInstance();
            try {
                if (instance.getMainFileCache().hasKey(encodedCacheKey)) {
                    // The resource is cast to FileBinaryResource to reach its file; if the cast
                    // fails, the catch below returns null.
                    return ((FileBinaryResource) instance.getMainFileCache().getResource(encodedCacheKey)).getFile();
                }
                if (instance.getSmallImageFileCache().hasKey(encodedCacheKey)) {
                    return ((FileBinaryResource) instance.getSmallImageFileCache().getResource(encodedCacheKey)).getFile();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /** Shows the url's image in the view, as displayUrl does. */
    public static void loadImage(SimpleDraweeView simpleDraweeView, String str) {
        displayUrl(simpleDraweeView, str);
    }

    /**
     * The outcome goes to the callback: an empty or null url fails at once, a url already in the
     * disk cache succeeds at once with its file, and any other url starts a full fetch whose
     * result ImageRequestListener receives.
     */
    public static void loadImage(ImageView imageView, String str, ImageLoadCallback imageLoadCallback) {
        if (TextUtils.isEmpty(str)) {
            if (imageLoadCallback != null) {
                imageLoadCallback.onImageLoadFailed(imageView, str);
                return;
            }
            return;
        }
        Uri uri = Uri.parse(str);
        // The disk check comes first so that a cached image is reported synchronously with its
        // file, without a pipeline request.
        File cachedFile = getCachedFile(uri);
        // A file that the cache names but that no longer exists on disk counts as a miss, and the
        // url is fetched again.
        if (cachedFile == null || !cachedFile.exists()) {
            // Full fetch, non-progressive; the result reaches the callback only through
            // ImageRequestListener, and the returned data source is closed once it finishes.
            Fresco.getImagePipeline().fetchDecodedImage(ImageRequestBuilder.newBuilderWithSource(uri).setLocalThumbnailPreviewsEnabled(true).setRequestListener(new ImageRequestListener(imageView, str, imageLoadCallback)).setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH).setProgressiveRenderingEnabled(false).build(), null).subscribe(new BaseDataSubscriber<CloseableReference<CloseableImage>>() {
                // Both handlers are empty, so the subscriber adds nothing to what the request
                // listener reports.
                @Override
                protected void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }

                @Override
                protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                }
            }, CallerThreadExecutor.getInstance());
        } else if (imageLoadCallback != null) {
            // Runs on the caller's thread before loadImage returns; with a null callback a cached
            // url does nothing at all.
            imageLoadCallback.onImageLoadSuccess(imageView, str, cachedFile);
        }
    }

    /**
     * Warms the cache through the loader's loadUrl; ImageLoaderBase's version skips empty strings
     * and parses the rest into a Uri for handleUri.
     */
    public static void prefetchImage(String str) {
        ImageLibrary.getInstance().getLoader(LibraryType.image_lib_fresco).loadUrl(str);
    }

    /**
     * Sets the loaded bitmap as the view's background, wrapped in a BitmapDrawable built with the
     * context's resources so it is scaled for the screen density. A failed load leaves the
     * background as it was, and Uri.parse throws NullPointerException on a null url.
     */
    public static void setBackgroundFromUrl(final Context context, String str, final View view) {
        ImageLoader2.with(context).load(Uri.parse(str)).into(new ImageTarget() {
            @Override
            public void onLoadFailed(Drawable drawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, ImageLoader2.ResourceInfo info) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(context.getResources(), bitmap);
                view.setBackground(bitmapDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable drawable) {
            }
        });
    }
}
