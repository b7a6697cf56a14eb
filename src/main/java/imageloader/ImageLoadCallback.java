package imageloader;

/** Tells whether an {@link ImageLoader2} request succeeded: onSuccess() or onError(). */
public interface ImageLoadCallback extends com.squareup.picasso.Callback {
}
