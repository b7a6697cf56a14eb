/*
 * Rewrites each pixel's alpha byte to one fixed level while keeping its RGB, builds a new
 * ARGB_8888 bitmap and recycles the input, so callers must not use the source bitmap afterwards.
 */
package app.util4;

import android.graphics.Bitmap;

public class AlphaTransform implements imageloader.ImageTransformation {
    public int alpha;
    public String cacheKey;

    public AlphaTransform(int alpha, String cacheKey) {
        this.alpha = alpha;
        this.cacheKey = cacheKey;
    }

    @Override
    public Bitmap transform(Bitmap inBitmap) {
        int width, height;
        height = inBitmap.getHeight();
        width = inBitmap.getWidth();
        int pixels[] = new int[width * height];
        inBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        //得到alpha
        int ap = alpha * 255 / 100; //0-100
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ap << 24 | (pixels[i] & 0x00ffffff);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        inBitmap.recycle();
        return bitmap;
    }

    @Override
    public String key() {
        return cacheKey;
    }
}
