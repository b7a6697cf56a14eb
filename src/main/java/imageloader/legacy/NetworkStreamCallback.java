package imageloader.legacy;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.basecore.imageloader.AbstractImageLoader.ImageLoadListener;
import app.image.ImageUtils2;
import app.log3.Logger2;
import downloader.NetworkDownloader.DownloadCallback;

/**
 * Decodes a NETWORK_ONLY download and reports the outcome on the main thread.
 */
public class NetworkStreamCallback implements DownloadCallback {

    public final LegacyImageLoaderImpl loader;
    public final boolean fullQuality;
    public final Context context;
    public final ImageLoadListener listener;
    public final String url;

    public NetworkStreamCallback(LegacyImageLoaderImpl loader, boolean fullQuality, Context context, ImageLoadListener listener, String url) {
        this.loader = loader;
        this.fullQuality = fullQuality;
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    public void onResponse(InputStream stream, int code) throws IOException {
        Bitmap bitmap = null;
        try {
            if (fullQuality) {
                bitmap = BitmapFactory.decodeStream(stream, null, new BitmapFactory.Options());
            } else {
                bitmap = ImageUtils2.decode(context, stream);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger2.error("LegacyImageLoaderImpl", "fetchBitmapRawDataImpl() decodeBitmap OutOfMemory ", e.getMessage());
        }
        // Posted even when decoding failed; BitmapSuccessRunnable turns null into an error.
        LegacyImageLoaderImpl.getMainHandler(loader).post(new BitmapSuccessRunnable(this, bitmap));
    }

    @Override
    public void onFailure(Throwable e) {
        // Transport failures report -1, distinct from the -3 for a failed decode.
        LegacyImageLoaderImpl.getMainHandler(loader).post(new ErrorRunnable(this));
    }
}
