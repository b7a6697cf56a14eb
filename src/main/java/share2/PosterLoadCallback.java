/*
 * Callback that receives either an error message or the loaded poster bitmap.
 */
package share2;

import android.graphics.Bitmap;

public interface PosterLoadCallback {

    void onError(String msg);
    void onBitmapLoaded(Bitmap bitmap);
}
