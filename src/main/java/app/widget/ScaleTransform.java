/*
 * Image-loader transformation that rescales a bitmap to a rect computed from the bitmap's size and
 * the target width and height. Its key is built from that target size.
 */
package app.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.iqiyi.ishow.usercenter.ImageSizeUtil;

import imageloader.ImageTransformation;

public class ScaleTransform extends Object implements ImageTransformation{
    public final int width, height;

    public ScaleTransform(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Rect destRect = ImageSizeUtil.getScaledRect(source.getWidth(), source.getHeight(), this.width, this.height);
        Bitmap sbmp = Bitmap.createScaledBitmap(source, destRect.width(), destRect.height(), true);
        // createScaledBitmap can return the source itself when no resize is needed. Recycling the
        // source only when it was replaced keeps the returned bitmap usable.
        if (sbmp != source) {
            source.recycle();
        }
        return sbmp;
    }

    public static ImageTransformation create(int width, int height) {
        return new ScaleTransform(width, height);
    }

    @Override
    public String key() {
        // Transforms with the same target size give the same key, such as "200x300".
        return this.width + "x" + this.height;
    }
}
