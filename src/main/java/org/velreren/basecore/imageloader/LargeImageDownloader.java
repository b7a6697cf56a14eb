/*
 * Fetches one decoded image through the Fresco pipeline and hands the result to a single callback,
 * either as a bitmap copy or as its cached file on disk. loadUrl or loadUri stores the callback
 * and subscribes this object to the data source on the UI-thread immediate executor. The result
 * handler then chooses the delivery by the callback's runtime type, and it always closes the data
 * source and reference and clears the callback. Because url, appContext and callback are instance
 * fields, each instance serves one load at a time.
 */
package org.velreren.basecore.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.BaseDataSubscriber;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.File;

import app.log3.Logger2;

/**
 * 超大图缓存文件下载
 */
public class LargeImageDownloader extends BaseDataSubscriber<CloseableReference<CloseableImage>> {

    public final String tag = "LargeImageDownloadUtil";

    public String url;
    public Context appContext;

    public interface FailureCallback {

        void onFailure();
    }

    public interface BitmapResultCallback extends FailureCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    public interface FileResultCallback extends FailureCallback {
        void onFileReady(File file);
    }

    public void loadUrl(Context context, final String url, final FailureCallback successCallback) {
        ListenerHolder.getListener().notifyStart();
        this.url = url;
        // Returns without calling the callback when the context or URL is null.
        if (context == null) {
            return;
        }
        Uri imgUri = url == null ? null : Uri.parse(url);

        if (imgUri == null) {
            return;
        }
        this.appContext = context.getApplicationContext();
        loadUri(context, imgUri, successCallback);
    }

    public void loadUri(Context context, final Uri imgUri, final FailureCallback FailureCallback) {
        ListenerHolder.getListener().notifyStart();
        // Returns without calling the callback when Fresco is not initialized.
        if (!Fresco.hasBeenInitialized()) {
            return;
        }
        // The callback is stored before the fetch, since the result handlers below read it.
        this.callback = FailureCallback;
        this.url = imgUri.toString();
        this.appContext = context == null ? null : context.getApplicationContext();
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline
                .fetchDecodedImage(ImageRequest.fromUri(imgUri), context);
        dataSource.subscribe(this, UiThreadImmediateExecutorService.getInstance());
    }

    public FailureCallback callback;

    @Override
    public void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // The callback is cleared after use, so it is notified at most once.
        if (callback != null) {
            callback.onFailure();
            callback = null;
        }
    }

    @Override
    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
        // A null result returns without calling the callback or closing the data source.
        CloseableReference<CloseableImage> ref = dataSource.getResult();
        if (ref == null) {
            return;
        }
        try {
            if (callback != null) {
                // The bitmap is copied as mutable RGB_565 because the pooled bitmap is released
                // when ref is closed in the finally block; the caller owns the copy. Non-static
                // images, such as animations, call neither method on the callback.
                if (callback instanceof BitmapResultCallback) {
                    CloseableImage closeableImage = ref.get();
                    if (closeableImage instanceof CloseableStaticBitmap) {
                        CloseableStaticBitmap closeableBitmap = (CloseableStaticBitmap) closeableImage;
                        ((BitmapResultCallback)callback).onBitmapReady(closeableBitmap.getUnderlyingBitmap().copy(
                                Bitmap.Config.RGB_565, true));
                    }
                } else if (callback instanceof FileResultCallback) {
                    // The encoded cache key is rebuilt from the stored url and appContext. The
                    // main disk cache is checked first, then the small-image cache, and a miss in
                    // both reports onFailure.
                    CacheKey cacheKey = DefaultCacheKeyFactory.getInstance().getEncodedCacheKey(
                            ImageRequest.fromUri(url), appContext);
                    File file = null;
                    if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey)) {
                        BinaryResource binaryResource = ImagePipelineFactory.getInstance()
                                .getMainFileCache()
                                .getResource(cacheKey);
                        if (binaryResource != null) {
                            file = ((FileBinaryResource) binaryResource).getFile();
                        }
                    } else if (ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
                        BinaryResource binaryResource = ImagePipelineFactory.getInstance()
                                .getSmallImageFileCache()
                                .getResource(cacheKey);
                        if (binaryResource != null) {
                            file = ((FileBinaryResource) binaryResource).getFile();
                        }
                    }

                    // A plain FailureCallback matches neither branch and gets no call on success.
                    if (file != null) {
                        ((FileResultCallback)callback).onFileReady(file);
                    } else {
                        callback.onFailure();
                    }
                }
            }
        } catch (Exception e) {
            // Exceptions, including ones thrown by the callbacks, are logged and reported to the
            // caller as a failure.
            Logger2.error(tag, "Get bitmap failed. {}", e);
            if (callback != null) {
                callback.onFailure();
            }
        } finally {
            // Runs on every path, so the callback is cleared and the pipeline resources are freed
            // even after an exception.
            dataSource.close();
            CloseableReference.closeSafely(ref);
            callback = null;
        }
    }
}
