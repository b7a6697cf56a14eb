package imageloader;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * The app's image loader: {@code ImageLoader2.with(context).load(url)...into(view)}. Each request is handed on
 * to Picasso's shared instance (set up by PicassoCache).
 */
public class ImageLoader2 {

    /** Where a loaded bitmap came from. */
    public enum ResourceInfo { MEMORY, DISK, NETWORK }

    public enum Priority { LOW, NORMAL, HIGH }

    public final Picasso picasso;

    public ImageLoader2(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader2 with(Context context) {
        return new ImageLoader2(Picasso.with(context));
    }

    public static ImageLoader2 get(Context context) {
        return with(context);
    }

    public ImageRequestBuilder2 load(String url) {
        return new ImageRequestBuilder2(picasso.load(url == null || url.isEmpty() ? null : url));
    }

    public ImageRequestBuilder2 load(Uri uri) {
        return new ImageRequestBuilder2(picasso.load(uri));
    }

    public ImageRequestBuilder2 load(File file) {
        return new ImageRequestBuilder2(picasso.load(file));
    }

    public ImageRequestBuilder2 load(int resId) {
        return new ImageRequestBuilder2(picasso.load(resId));
    }

    public ImageRequestBuilder2 loadUrl(String url) {
        return load(url);
    }

    public ImageRequestBuilder2 loadPath(String path) {
        return load(path);
    }

    public ImageRequestBuilder2 loadUri(Uri uri) {
        return load(uri);
    }

    public ImageRequestBuilder2 loadFile(File file) {
        return load(file);
    }

    public ImageRequestBuilder2 loadResource(int resId) {
        return load(resId);
    }

    public ImageRequestBuilder2 loadRes(int resId) {
        return load(resId);
    }

    public void pauseTag(Object tag) {
        picasso.pauseTag(tag);
    }

    public void resumeTag(Object tag) {
        picasso.resumeTag(tag);
    }

    public void pauseRequests(Object tag) {
        pauseTag(tag);
    }

    public void resumeRequests(Object tag) {
        resumeTag(tag);
    }
}
