/*
 * Static bitmap helpers: one returns a matrix-scaled copy of a bitmap, the other decodes a file
 * while marking it as extra-high density.
 */
package org.velreren.basecore.widget.leonids.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import debugconfig.DebugConfig;

import org.velreren.basecore.utils.ExceptionUtils;

public class BitmapUtils {

    /**
     * 缩放图片
     * 
     * @param src
     *            原始图片
     * @param scaleX
     *            x轴缩放系数
     * @param scaleY
     *            y轴缩放系数
     * @return 缩放后的图片
     */
    public static Bitmap changeBitmapSize(Bitmap src, float scaleX, float scaleY) {

        int bitmapWidth = src.getWidth();
        int bitmapHeight = src.getHeight();
        Matrix matrix = new Matrix();
        // The scale is applied to an identity matrix, so a 200x100 source with factors 0.5 and 2
        // becomes 100x200. The filter flag enables bilinear smoothing.
        matrix.postScale(scaleX, scaleY);
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, bitmapWidth, bitmapHeight,
                matrix, true);
        dst.getWidth();

        dst.getHeight();
        return dst;
    }
    
    public static Bitmap decodeBitmapFromFile(String filePath){
        Bitmap bmp = null;
        try {
            // 从文件解码图片
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The decoded bitmap is recorded as extra-high density, which affects how it is scaled
            // when drawn.
            options.inDensity = DisplayMetrics.DENSITY_XHIGH;
            // decodeFile returns null when the file is missing or cannot be decoded, and that null
            // is passed straight back to the caller.
            bmp = BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            // On out-of-memory, release builds log it and return null, while debug builds rethrow
            // it wrapped so the failure surfaces.
            ExceptionUtils.printStackTrace(e);
            if (DebugConfig.isDebug()) {
                throw new RuntimeException(e);
            }
        }
        return bmp;
    }
}
