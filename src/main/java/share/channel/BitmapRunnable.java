/*
 * Runnable that shares its bitmap by calling shareBitmapAsImage on the share handler held by its
 * callback, using that callback's context and bean.
 */
package share.channel;

import android.graphics.Bitmap;

public class BitmapRunnable
    implements Runnable
{
    public final ImageLoadCallback loadCallback;
    public final Bitmap bitmap;

    public BitmapRunnable(ImageLoadCallback callback, Bitmap bitmap)
    {
        loadCallback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        ImageLoadCallback obj = loadCallback;
        obj.shareHandler.shareBitmapAsImage(obj.context, obj.bean, bitmap);
    }
}
