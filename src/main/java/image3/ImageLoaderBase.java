/*
 * Base for image loaders: subclasses supply display and resource loading, while loadUrl turns a
 * url string into a Uri for handleUri.
 */
package image3;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载基类
 *
 */
public class ImageLoaderBase {

    public void displayImage(View view, String str, ImageOptions imageOptions) {
        throw null;
    }

    public void displayUri(SimpleDraweeView simpleDraweeView, Uri uri, ImageOptions imageOptions) {
    }

    public void handleUri(Uri uri) {
    }

    public void loadResource(View view, int i, ImageOptions imageOptions) {
        throw null;
    }

    /**
     * Empty or null urls are dropped; handleUri does nothing here, so a subclass must override it
     * for loadUrl to have any effect.
     */
    public void loadUrl(String str) {
        if (!TextUtils.isEmpty(str)) {
            handleUri(Uri.parse(str));
        }
    }
}
