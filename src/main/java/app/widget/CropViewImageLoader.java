/*
 * Displays images into an ImageView for a crop screen. The model can be a Uri, a String path, a
 * File or an Integer resource, and each becomes an image request scaled to the crop view's
 * viewport. The factory methods read the viewport size from the crop view when the displayer is
 * created.
 */
package app.widget;

import android.net.Uri;
import android.widget.ImageView;

import com.iqiyi.ishow.usercenter.CropView;

import imageloader.ImageLoader2;
import imageloader.ImageRequestBuilder2;
import imageloader.ImageTransformation;

import java.io.File;

public class CropViewImageLoader implements ImageDisplayer {

    public final ImageLoader2 requests;
    public final ImageTransformation options;

    public CropViewImageLoader(ImageLoader2 requests, ImageTransformation options) {
        this.requests = requests;
        this.options = options;
    }

    public static ImageDisplayer create(CropView cropImageView) {
        return createWithRequests(cropImageView, ImageLoader2.with(cropImageView.getContext()));
    }

    public static ImageDisplayer createWithRequests(CropView cropImageView, ImageLoader2 requests) {
        return new CropViewImageLoader(requests, ScaleTransform.create(cropImageView.getViewportWidth(), cropImageView.getViewportHeight()));
    }

    @Override
    public void display(Object model, ImageView view) {
        ImageRequestBuilder2 requestBuilder;
        // A null model falls through to the Uri branch along with real Uri values; any type other
        // than String, File or Integer is rejected with IllegalArgumentException.
        if (!(model instanceof Uri) && model != null) {
            if (model instanceof String) {
                requestBuilder = this.requests.loadPath((String) model);
            } else if (model instanceof File) {
                requestBuilder = this.requests.loadFile((File) model);
            } else if (model instanceof Integer) {
                requestBuilder = this.requests.loadResource((Integer) model);
            } else {
                throw new IllegalArgumentException("Unsupported model " + model);
            }
        } else {
            requestBuilder = this.requests.loadUri((Uri) model);
        }
        // Every request bypasses the memory cache and applies the viewport scale transform before
        // loading into the view.
        requestBuilder.skipMemoryCache().transform(this.options).into(view);
    }
}
