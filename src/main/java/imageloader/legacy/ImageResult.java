package imageloader.legacy;

import app.image.ValueHolder;

/**
 * One decoded image of the legacy loader: a Bitmap or a GIF drawable, as the disk cache keeps it.
 */
public class ImageResult<T> extends ValueHolder<T> {

    public ImageResult(T data) {
        setValue(data);
    }

    public T getData() {
        return getValue();
    }
}
