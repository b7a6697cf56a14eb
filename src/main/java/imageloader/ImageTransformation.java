package imageloader;

/** A bitmap transformation of an {@link ImageLoader2} request: transform(Bitmap) and its cache key(). */
public interface ImageTransformation extends com.squareup.picasso.Transformation {
}
