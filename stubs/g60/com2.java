/*
 * Stand-in for a request of the image library g60 (Picasso's RequestCreator under a shortened name): hands each call
 * on. c = config, q = resize, g = fit, o = placeholder, e = error, i/j = into(view[, callback]), m = noFade,
 * n = noPlaceholder; some callers use the library's own names (load, fit, centerCrop, resize, placeholder, config, into).
 */
package g60;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class com2 {

    public final RequestCreator request;

    public com2(RequestCreator request) {
        this.request = request;
    }

    public com2 c(Bitmap.Config config) {
        request.config(config);
        return this;
    }

    public com2 q(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public com2 g() {
        request.fit();
        return this;
    }

    public com2 o(int placeholderResId) {
        request.placeholder(placeholderResId);
        return this;
    }

    public com2 e(int errorResId) {
        request.error(errorResId);
        return this;
    }

    public void i(ImageView view) {
        request.into(view);
    }

    public void j(ImageView view, com.squareup.picasso.Callback callback) {
        request.into(view, callback);
    }

    public com2 m() {
        request.noFade();
        return this;
    }

    public com2 n() {
        request.noPlaceholder();
        return this;
    }

    public com2 config(Bitmap.Config config) {
        return c(config);
    }

    public com2 resize(int width, int height) {
        return q(width, height);
    }

    public com2 fit() {
        return g();
    }

    public com2 centerCrop() {
        request.centerCrop();
        return this;
    }

    public com2 placeholder(int placeholderResId) {
        return o(placeholderResId);
    }

    public void into(ImageView view) {
        i(view);
    }

    /** Loads into the app's bitmap target (imageloader.ImageRequestBuilder2 keeps it until the load ends). */
    public void into(imageloader.ImageTarget target) {
        new imageloader.ImageRequestBuilder2(request).into(target);
    }

    public com2 priority(imageloader.ImageLoader2.Priority priority) {
        request.priority(com.squareup.picasso.Picasso.Priority.valueOf(priority.name()));
        return this;
    }
}
