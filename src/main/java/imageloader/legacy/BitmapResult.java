package imageloader.legacy;

import android.graphics.Bitmap;

public class BitmapResult extends ImageResult<Bitmap> {

    public BitmapResult(Bitmap bitmap) {
        super(bitmap);
    }
}
