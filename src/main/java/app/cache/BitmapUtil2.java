/*
 * Decodes image bytes into bitmaps scaled down for the screen, reads a stream fully into a byte
 * array, and crops a bitmap to a centred circle. decodeStream reads everything with readBytes and
 * hands it to decodeBytes. decodeBytes first reads only the image bounds, then asks
 * computeSampleSize for a factor and decodes again at that factor. computeSampleSize rounds the
 * raw factor that calculateInSampleSize derives from the screen's longer side and its pixel count.
 * Running out of memory while decoding yields null, not an error.
 */
package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.DisplayMetrics;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil2 {

    /**
     * Returns the raw downsampling factor; a target of -1 means that limit is not applied.
     * Example: a 4000x3000 image with targetWidth 1920 and targetPixels 2073600 gives pixelsSample
     * ceil(sqrt(12000000/2073600)) = ceil(2.41) = 3. The side ratios give floor(2.08) = 2 and
     * floor(1.56) = 1, so minSample is 1. Since 1 < 3, the method returns 3.
     */
    public static int calculateInSampleSize(final BitmapFactory.Options options,
                                            final int targetWidth,
                                            final int targetPixels) {
        final double height = options.outHeight;
        final double width = options.outWidth;
        // The smallest whole factor whose square brings the image's pixel count to at most
        // targetPixels.
        final int pixelsSample = targetPixels == -1 ? 1
                : (int) Math.ceil(Math.sqrt(width * height / targetPixels));
        final int minSample;
        if (targetWidth == -1) {
            // With no width target, 128 only takes part in the comparison below; the later
            // branches then return pixelsSample, or 1 when neither target is set.
            minSample = 128;
        } else {
            final double wRatio = width / targetWidth;
            // The height is also divided by targetWidth, the screen's longer side, so minSample is
            // the floor of the smaller of the two side ratios to that one length.
            final double hRatio = height / targetWidth;
            minSample = (int) Math.min(Math.floor(wRatio), Math.floor(hRatio));
        }
        // When the pixel limit needs more shrinking than the side ratios allow, the larger
        // pixel-based factor wins.
        if (minSample < pixelsSample) {
            return pixelsSample;
        }
        if (targetPixels == -1 && targetWidth == -1) {
            return 1;
        }
        if (targetWidth == -1) {
            return pixelsSample;
        }
        return minSample;
    }

    /**
     * Rounds the raw factor up to a power of two when it is 8 or less (3 becomes 4: 1, 2, 4), and
     * otherwise up to a multiple of 8.
     */
    public static int computeSampleSize(final BitmapFactory.Options options,
                                        final int targetWidth,
                                        final int targetPixels) {
        final int initialSize = calculateInSampleSize(options, targetWidth, targetPixels);
        int roundedSize;
        if (initialSize <= 8) {
            // smallest power of two not below the initial size
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            // For example, 10 gives (10 + 7) / 8 * 8 = 16.
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * decode stream to bitmap
     */
    public static Bitmap decodeStream(Context context, InputStream inputStream) {
        // Reads the whole stream into memory first; a read failure gives an empty array, which
        // then reaches the decoder.
        return decodeBytes(context, readBytes(inputStream));
    }

    /**
     * data must not be null, because data.length is read. The first decodeByteArray call with
     * inJustDecodeBounds only fills outWidth and outHeight, which the sample computation needs
     * before any pixels are allocated.
     */
    @SuppressWarnings("deprecation")
    public static Bitmap decodeBytes(Context context, byte[] data) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            final int width = metrics.widthPixels;
            final int height = metrics.heightPixels;
            final int density = metrics.densityDpi;
            // The longer screen side is used as the width target, and the full screen pixel count
            // as the pixel target.
            final int screenSize = width > height ? width : height;
            final int pixels = width * height;
            final int sample = computeSampleSize(options, screenSize, pixels);
            options.inTargetDensity = density;
            options.inSampleSize = sample;
            // Bounds mode must be switched off before the second call, or no bitmap would be
            // returned.
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError error) {
            // Callers must handle a null bitmap after an out-of-memory failure.
            System.gc();
            return null;
        }
    }

    /**
     * Copies the stream in 4096-byte chunks until read returns -1. On an IOException it logs the
     * error and returns an empty array, never null. Only the in-memory buffer is closed here; the
     * input stream is left open for the caller.
     */
    public static byte[] readBytes(final InputStream inputStream) {
        final ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try {
            final int bufferSize = 4096;
            final byte[] buffer = new byte[bufferSize];
            int len = 0;
            while (-1 != (len = inputStream.read(buffer))) {
                byteBuffer.write(buffer, 0, len);
            }
            byteBuffer.flush();
            return byteBuffer.toByteArray();
        } catch (IOException e) {
            ImageLog.error("BitmapUtil", e);
        } finally {
            try {
                byteBuffer.close();
            } catch (IOException e) {
            }
        }
        return new byte[0];
    }

    /**
     * Crops the bitmap to a centered circle
     */
    public static Bitmap toCircle(final Bitmap bitmap) {
        // The output is a square whose side is the shorter image side, and the circle's radius is
        // half that side. The shader is shifted by half the excess length so the centre of the
        // image is drawn. For example, a 200x100 bitmap gives a 100x100 output, translated by -50
        // on x.
        final int width = bitmap.getWidth();
        final int height = bitmap.getHeight();
        final int size = Math.min(width, height);
        final int radius = size / 2;
        final Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);

        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        if (width > height) {
            matrix.setTranslate(-((width - size) / 2), 0f);
        } else {
            matrix.setTranslate(0f, -((height - size) / 2));
        }
        shader.setLocalMatrix(matrix);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        final Canvas canvas = new Canvas(output);
        // Clears the new bitmap to transparent so the corners outside the circle stay see-through.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawCircle(radius, radius, radius, paint);
        // Detaches the canvas from the output bitmap before the bitmap is returned.
        canvas.setBitmap(null);
        return output;
    }
}
