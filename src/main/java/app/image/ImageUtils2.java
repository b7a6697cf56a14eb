/*
 * Decodes images downsampled to the screen size, and crops bitmaps to circles. decodeStream
 * buffers the whole stream into a byte array. decodeBytes then reads the image bounds, picks a
 * sample size through calculatePowerOfTwoSize and calculateInSampleSize, and decodes the pixels.
 */
package app.image;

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

public class ImageUtils2 {
    /**
     * For both limits, -1 means no limit. lowerBound is the smallest factor that fits the pixel
     * budget; upperBound is the largest that keeps both sides at or above minSideLength. If they
     * conflict the pixel budget wins. Otherwise upperBound is returned when minSideLength is
     * given, else lowerBound.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        double width = (double)options.outWidth;
        double height = (double)options.outHeight;
        int lowerBound;
        if(maxNumOfPixels == -1) {
            lowerBound = 1;
        } else {
            lowerBound = (int)Math.ceil(Math.sqrt(width * height / (double)maxNumOfPixels));
        }

        int upperBound;
        if(minSideLength == -1) {
            upperBound = 128;
        } else {
            upperBound = (int)Math.min(Math.floor(width / (double)minSideLength), Math.floor(height / (double)minSideLength));
        }

        // Example: a 4000x3000 image with minSideLength 1920 and a 2073600-pixel budget gives
        // lowerBound ceil(sqrt(5.79)) = 3 and upperBound min(2, 1) = 1, so the result is 3.
        if(upperBound < lowerBound) {
            return lowerBound;
        }

        if(maxNumOfPixels == -1 && minSideLength == -1) {
            return 1;
        }

        if(minSideLength == -1) {
            return lowerBound;
        }

        return upperBound;
    }

    /**
     * Rounds the sample size up to a power of two, or above 8 up to a multiple of 8.
     */
    public static int calculatePowerOfTwoSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = calculateInSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if(initialSize <= 8) {
            // Doubling from 1 turns 3 into 4 and never yields less than 1. Above 8, a value of 12
            // becomes 19 / 8 * 8 = 16.
            for(roundedSize = 1; roundedSize < initialSize; roundedSize <<= 1) {
                ;
            }
        } else {
            roundedSize = initialSize + 7;
            roundedSize = roundedSize / 8 * 8;
        }

        return roundedSize;
    }

    public static Bitmap decodeStream(Context context, InputStream stream) {
        return decodeBytes(context, readStreamBytes(stream));
    }

    public static Bitmap decodeBytes(Context context, byte[] data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int densityDpi = metrics.densityDpi;
            // The larger screen side serves as the minimum side length, and the screen area as the
            // pixel budget.
            int sampleSize = calculatePowerOfTwoSize(options, width > height ? width : height, width * height);
            options.inTargetDensity = densityDpi;
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;
            options.inDither = true;
            options.inPurgeable = true;
            options.inInputShareable = true;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        } catch (OutOfMemoryError e) {
            System.gc();
            return null;
        }
    }

    /**
     * Reads in 4 KB chunks until end of stream. The input stream is not closed here, so the caller
     * keeps ownership of it. On IOException, any bytes already read are dropped and an empty array
     * is returned.
     */
    public static byte[] readStreamBytes(InputStream stream) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] result;
        try {
            byte[] buffer = new byte[4096];

            while(true) {
                int read = stream.read(buffer);
                if(-1 == read) {
                    output.flush();
                    result = output.toByteArray();
                    return result;
                }

                output.write(buffer, 0, read);
            }
        } catch (IOException e) {
            result = new byte[0];
        } finally {
            try {
                output.close();
            } catch (IOException e) {
                ;
            }

        }

        return result;
    }

    public static Bitmap toCircle(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        // The output is the centered square of side min(width, height). For a 300x200 source, the
        // shader shifts left by (300 - 200) / 2 = 50 and the circle has radius 100.
        int size = Math.min(width, height);
        int radius = size / 2;
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        output.setHasAlpha(true);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        if(source.getWidth() > source.getHeight()) {
            matrix.setTranslate((float)(-((source.getWidth() - size) / 2)), 0.0F);
        } else {
            matrix.setTranslate(0.0F, (float)(-((source.getHeight() - size) / 2)));
        }

        shader.setLocalMatrix(matrix);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);
        Canvas canvas = new Canvas(output);
        // Clearing first leaves every pixel outside the circle transparent.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.drawCircle((float)radius, (float)radius, (float)radius, paint);
        // Detaches the canvas from the output bitmap before the bitmap is returned.
        canvas.setBitmap((Bitmap)null);
        return output;
    }
}
