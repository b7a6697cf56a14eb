/*
 * Posted to the main thread by NetworkStreamCallback; it hands a decoded bitmap and its request
 * URL to the listener, or reports error -3 when decoding produced no bitmap.
 */
package imageloader.legacy;

import android.graphics.Bitmap;

public class BitmapSuccessRunnable implements Runnable {

    public final NetworkStreamCallback streamCallback;
    public final Bitmap bitmap;

    public BitmapSuccessRunnable(NetworkStreamCallback streamCallback, Bitmap bitmap) {
        this.streamCallback = streamCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if (bitmap != null) {
            streamCallback.listener.onSuccessResponse(bitmap, streamCallback.url);
        } else {
            streamCallback.listener.onErrorResponse(-3);
        }
    }
}
