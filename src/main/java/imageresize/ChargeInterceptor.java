package imageresize;

import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import app.imageresize.ResizingControllerListener;
import image3.ImageLoaderBase;
import image3.ImageOptions;

/**
 * The Fresco loader behind ImageLibrary's image_lib_fresco: shows urls, uris and drawable
 * resources in a SimpleDraweeView with the given ImageOptions (size, placeholder, failure image,
 * fade, corners, border, colours, and the listener that hears the image set), and prefetches
 * urls to the disk cache. Other views are left as they are.
 */
public class ChargeInterceptor extends ImageLoaderBase {

    @Override
    public void displayImage(View view, String str, ImageOptions imageOptions) {
        if (view instanceof SimpleDraweeView) {
            displayUri((SimpleDraweeView) view, TextUtils.isEmpty(str) ? null : Uri.parse(str), imageOptions);
        }
    }

    @Override
    public void loadResource(View view, int i, ImageOptions imageOptions) {
        if (view instanceof SimpleDraweeView) {
            displayUri((SimpleDraweeView) view, UriUtil.getUriForResourceId(i), imageOptions);
        }
    }

    @Override
    public void displayUri(SimpleDraweeView view, Uri uri, ImageOptions options) {
        if (view == null) {
            return;
        }
        if (options != null) {
            applyOptions(view, options);
        }
        ImageRequest request = null;
        if (uri != null) {
            ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
            if (options != null) {
                builder.setResizeOptions(options.getResizeOptions());
                builder.setProgressiveRenderingEnabled(options.progressiveEnabled);
            }
            request = builder.build();
        }
        ResizingControllerListener listener = options == null ? null : options.getListener();
        if (listener != null) {
            listener.setView(view);
        }
        view.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .setControllerListener(listener)
                .setAutoPlayAnimations(options == null || options.autoPlayEnabled)
                .build());
    }

    /** Fetches the image into the disk cache without showing it. */
    @Override
    public void handleUri(Uri uri) {
        Fresco.getImagePipeline().prefetchToDiskCache(ImageRequest.fromUri(uri), null);
    }

    private static void applyOptions(SimpleDraweeView view, ImageOptions options) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        if (isResource(view, options.placeholderResId)) {
            if (options.placeholderScaleType != null) {
                hierarchy.setPlaceholderImage(options.placeholderResId, options.placeholderScaleType);
            } else {
                hierarchy.setPlaceholderImage(options.placeholderResId);
            }
        }
        if (isResource(view, options.failureResId)) {
            hierarchy.setFailureImage(options.failureResId, options.failureScaleType);
        }
        if (options.getActualScaleType() != null) {
            hierarchy.setActualImageScaleType(options.getActualScaleType());
        }
        hierarchy.setFadeDuration(options.fadeEnabled ? options.getFadeDuration() : 0);
        if (options.getBackgroundColor() != 0) {
            hierarchy.setBackgroundImage(new android.graphics.drawable.ColorDrawable(options.getBackgroundColor()));
        }
        if (options.overlayColor != 0) {
            hierarchy.setOverlayImage(new android.graphics.drawable.ColorDrawable(options.overlayColor));
        }
        if (options.hasRoundedCorners() || options.getBorderWidth() > 0) {
            RoundingParams rounding = RoundingParams.fromCornersRadii(options.getCornerRadiusTopLeft(),
                    options.getCornerRadiusTopRight(), options.getCornerRadiusBottomRight(), options.getCornerRadiusBottomLeft());
            rounding.setBorder(options.getBorderColor(), options.getBorderWidth());
            hierarchy.setRoundingParams(rounding);
        }
        if (options.getAspectRatio() > 0) {
            view.setAspectRatio(options.getAspectRatio());
        }
    }

    /** Whether id names a resource: a number that names none (the call page passes 20) gives no image. */
    private static boolean isResource(View view, int id) {
        try {
            return id != 0 && view.getResources().getResourceName(id) != null;
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
