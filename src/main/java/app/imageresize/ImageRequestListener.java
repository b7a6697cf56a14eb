/*
 * Passes Fresco request lifecycle events for one URL and view on to an ImageLoadCallback. Only
 * success and failure are forwarded. On success the URL's cached file is looked up through
 * ImageHelper before the callback runs; on failure only the view and URL are passed. The view is
 * held weakly, so either callback may receive a null view once it has been collected. Cancellation
 * and producer events are ignored, and no extra producer map is requested.
 */
package app.imageresize;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.facebook.imagepipeline.listener.RequestListener;
import com.facebook.imagepipeline.request.ImageRequest;

import image3.ImageHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;

public class ImageRequestListener implements RequestListener {
    public ImageLoadCallback listener;
    public String url;
    /**
     * A weak reference does not keep the view reachable, so getView returns null after the view is
     * collected.
     */
    public WeakReference<ImageView> viewRef = null;

    public ImageRequestListener(ImageView view, String url, ImageLoadCallback listener) {
        this.listener = listener;
        this.url = url;
        viewRef = new WeakReference<>(view);
    }

    @Override
    public void onRequestStart(ImageRequest request, Object callerContext, String requestId, boolean isPrefetch) {
    }

    @Override
    public void onRequestSuccess(ImageRequest request, String requestId, boolean isPrefetch) {
        if (null != listener) {
            File cachedFile = null;
            // A null or empty URL skips the cache lookup, so the callback receives a null file.
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                cachedFile = ImageHelper.getCachedFile(uri);
            }
            listener.onImageLoadSuccess(getView(), url, cachedFile);
        }
    }

    @Override
    public void onRequestFailure(ImageRequest request, String requestId, Throwable throwable, boolean isPrefetch) {
        if (null != listener) {
            listener.onImageLoadFailed(getView(), url);
        }
    }

    public final ImageView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    @Override
    public void onRequestCancellation(String requestId) {

    }

    @Override
    public void onProducerStart(String requestId, String producerName) {

    }

    @Override
    public void onProducerEvent(String requestId, String producerName, String producerEventName) {

    }

    @Override
    public void onProducerFinishWithSuccess(String requestId, String producerName, Map<String, String> extraMap) {

    }

    @Override
    public void onProducerFinishWithFailure(String requestId, String producerName, Throwable t, Map<String, String> extraMap) {

    }

    @Override
    public void onProducerFinishWithCancellation(String requestId, String producerName, Map<String, String> extraMap) {

    }

    @Override
    public void onUltimateProducerReached(String requestId, String producerName, boolean successful) {

    }

    @Override
    public boolean requiresExtraMap(String requestId) {
        // False because no producer callback here reads the extra map.
        return false;
    }
}
