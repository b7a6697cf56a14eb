/*
 * Stand-in for a request of the image library g60 (Picasso's RequestCreator under a shortened name): hands each call
 * on. c = config, q = resize, g = fit, o = placeholder, e = error, i/j = into(view[, callback]).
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
}
