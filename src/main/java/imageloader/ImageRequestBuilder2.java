package imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** One image request of {@link ImageLoader2}: options, then into a view or a target. */
public class ImageRequestBuilder2 {

    public final RequestCreator request;

    public ImageRequestBuilder2(RequestCreator request) {
        this.request = request;
    }

    public ImageRequestBuilder2 placeholder(int resId) {
        request.placeholder(resId);
        return this;
    }

    public ImageRequestBuilder2 error(int resId) {
        request.error(resId);
        return this;
    }

    public ImageRequestBuilder2 resize(int width, int height) {
        request.resize(width, height);
        return this;
    }

    public ImageRequestBuilder2 centerCrop() {
        request.centerCrop();
        return this;
    }

    public ImageRequestBuilder2 fit() {
        request.fit();
        return this;
    }

    public ImageRequestBuilder2 fitCenter() {
        request.fit().centerInside();
        return this;
    }

    public ImageRequestBuilder2 config(Bitmap.Config config) {
        request.config(config);
        return this;
    }

    public ImageRequestBuilder2 tag(Object tag) {
        request.tag(tag);
        return this;
    }

    public ImageRequestBuilder2 priority(ImageLoader2.Priority priority) {
        request.priority(Picasso.Priority.valueOf(priority.name()));
        return this;
    }

    public ImageRequestBuilder2 skipMemoryCache() {
        request.skipMemoryCache();
        return this;
    }

    public ImageRequestBuilder2 transform(com.squareup.picasso.Transformation transformation) {
        request.transform(transformation);
        return this;
    }

    public ImageRequestBuilder2 circle() {
        return transform(new CircleTransformation());
    }

    public ImageRequestBuilder2 circleCrop() {
        return circle();
    }

    public void into(ImageView view) {
        request.into(view);
    }

    public void into(ImageView view, ImageLoadCallback callback) {
        request.into(view, callback);
    }

    public void intoView(ImageView view) {
        into(view);
    }

    public void into(ImageTarget target) {
        TargetAdapter adapter = new TargetAdapter(target);
        TargetAdapter.pending.add(adapter);
        request.into(adapter);
    }

    public void intoTarget(ImageTarget target) {
        into(target);
    }

    public void load(ImageTarget target) {
        into(target);
    }

    /** Fetches into the caches only, telling the callback how it went. */
    public void listener(ImageLoadCallback callback) {
        request.fetch(callback);
    }

    /** Picasso keeps targets weakly; this keeps each one until its load ends. */
    static final class TargetAdapter implements Target {
        static final Set<TargetAdapter> pending = Collections.synchronizedSet(new HashSet<TargetAdapter>());

        final ImageTarget target;

        TargetAdapter(ImageTarget target) {
            this.target = target;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            pending.remove(this);
            target.onBitmapLoaded(bitmap, ImageLoader2.ResourceInfo.valueOf(from.name()));
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            pending.remove(this);
            target.onLoadFailed(errorDrawable);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            target.onPrepareLoad(placeHolderDrawable);
        }
    }

    /** Crops the bitmap to the largest centred circle. */
    static final class CircleTransformation implements com.squareup.picasso.Transformation {
        @Override
        public Bitmap transform(Bitmap source) {
            int size = Math.min(source.getWidth(), source.getHeight());
            Bitmap squared = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            new Canvas(result).drawCircle(size / 2f, size / 2f, size / 2f, paint);
            if (squared != source) {
                squared.recycle();
            }
            source.recycle();
            return result;
        }

        @Override
        public String key() {
            return "circle";
        }
    }
}
