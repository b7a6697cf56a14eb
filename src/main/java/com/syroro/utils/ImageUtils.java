/*
 * Loads Bitmaps from res, asset or file-style URIs and turns bitmap pixels into raw byte buffers.
 * A centered crop can become YUV 4:2:0 with interleaved chroma, or the whole bitmap can become
 * packed 8-bit RGB. getYUVByBitmap reads ARGB ints with Bitmap.getPixels and passes them to
 * rgb2YCbCr420. getRGBByBitmap does the same with convertColorToByte. createFileWithByte writes a
 * buffer to a fixed file.
 */
package com.syroro.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.webrtc.Logging;

public class ImageUtils {

    public final static String TAG = "SyroRo";
    public static final String SUB_TAG = "ImageUtils";

    public static final String URI_SCHEME_RES = "res";
    public static final String URI_SCHEME_FILE = "file";
    public static final String URI_SCHEME_ASSET = "asset";

    /**
     * The scheme selects the loader. A null uri gives null. In the res and asset branches,
     * failures are logged and also give null.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        String scheme;
        Bitmap bitmap = null;
        if (uri == null) {
            return null;
        }
        scheme = uri.getScheme();
        Logging.d(SUB_TAG, "getBitmapFromUri uri scheme = " + scheme);
        if (URI_SCHEME_RES.equals(scheme)) {

            try {
                String path = uri.getPath();
                int pos = path.lastIndexOf("/");
                path = path.substring(pos + 1);
                int id = Integer.valueOf(path);
                bitmap = BitmapFactory.decodeResource(context.getResources(), id);
            } catch (Exception e) {
                Logging.e(SUB_TAG, "Unable to open content: " + uri + ", exception:" + e.toString());
            }
        } else if (URI_SCHEME_ASSET.equals(scheme)) {
            InputStream stream = null;
            try {
                String url = uri.toString();
                int pos = url.lastIndexOf("://") + 3;
                String filename = url.substring(pos);
                Logging.d(SUB_TAG, "getBitmapFromUri url = " + url);
                Logging.d(SUB_TAG, "getBitmapFromUri filename = " + filename);
                stream = context.getResources().getAssets().open(filename);
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception e) {
                Logging.e(SUB_TAG, "Unable to open content: " + uri + ", exception:" + e.toString());
            } finally {
                // The stream is closed whether or not decoding succeeded.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logging.e(SUB_TAG, "Unable to close content: " + uri + ", exception:" + e.toString());
                    }
                }
            }
        } else {
            String url = uri.toString();
            Logging.d(SUB_TAG, "getBitmapFromUri url = " + url);
            int pos = url.lastIndexOf("://") + 3;
            String filename = url.substring(pos);
            Logging.d(SUB_TAG, "getBitmapFromUri filename = " + filename);
            bitmap = BitmapFactory.decodeFile(filename);
        }
        return bitmap;
    }

    /**
     * Convert Bitmap to YUV
     *
     * @param bitmap     Bitmap
     * @param expectW    width of the centered region
     * @param expectH    height of the centered region
     * @param originalW  original width
     * @param originalH  original height
     * @return yuv420 byte[] data
     */
    public static byte[] getYUVByBitmap(Bitmap bitmap, int expectW, int expectH, int originalW, int originalH) {
        // Crops the center. For a 640x480 source and a 320x240 target, reading starts at
        // (160,120). expectW and expectH must not exceed the original size, or the negative
        // offsets make getPixels throw. The result has expectW*expectH*3/2 bytes.
        if (bitmap == null) return null;
        // get int[] rgb data
        int[] argb = new int[expectW * expectH];
        bitmap.getPixels(argb, 0, expectW, (originalW - expectW) / 2,
                (originalH - expectH) / 2, expectW, expectH);
        byte[] yuv = rgb2YCbCr420(argb, expectW, expectH);
        return yuv;
    }

    /**
     * Convert Bitmap Color data to byte[] rgb
     * @param bitmap Bitmap
     * @return rgb byte[] data
     */
    public static byte[] getRGBByBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        // Reads the full bitmap. The result has 3 bytes per pixel.
        int mWidth = bitmap.getWidth();
        int mHeight = bitmap.getHeight();
        int[] argb = new int[mWidth * mHeight];
        bitmap.getPixels(argb, 0, mWidth, 0, 0, mWidth, mHeight);
        byte[] rgb = convertColorToByte(argb);
        return rgb;
    }

    /**
     * The output holds width*height Y bytes, then rows of interleaved U,V pairs, one pair per 2x2
     * pixel block, in NV12 order. All four pixels of a block write the same pair, so the last one
     * written, the bottom-right pixel, wins. Example: width 4, height 2 gives len 8 and 12 bytes.
     * Pixel (1,3) writes Y at 7, U at 10 and V at 11.
     */
    public static byte[] rgb2YCbCr420(int[] pixels, int width, int height) {
        int len = width * height;
        byte[] yuv = new byte[len * 3 / 2];
        int y, u, v;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Alpha is dropped. Bits 16-23 feed the r terms and bits 0-7 feed the b terms.
                // White gives y=235 and u=v=128.
                int rgb = pixels[i * width + j] & 0x00FFFFFF;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = rgb & 0xFF;
                // These are the integer BT.601 limited-range formulas. Pure red (255,0,0) gives
                // y=82, u=90, v=240; the negative u sum floors through the arithmetic shift.
                y = ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128;
                // Clamping keeps every value in 0..255 before the byte cast. Values above 127
                // become negative Java bytes but keep the right unsigned bit pattern.
                y = y < 16 ? 16 : (y > 255 ? 255 : y);
                u = u < 0 ? 0 : (u > 255 ? 255 : u);
                v = v < 0 ? 0 : (v > 255 ? 255 : v);
                yuv[i * width + j] = (byte) y;
                // (i>>1)*width selects the chroma row shared by two image rows. (j & ~1) rounds
                // the column down to even, so U lands at an even offset and V right after it.
                yuv[len + (i >> 1) * width + (j & ~1) + 0] = (byte) u;
                yuv[len + +(i >> 1) * width + (j & ~1) + 1] = (byte) v;
            }
        }
        return yuv;
    }

    /**
     * Packs each pixel as R, G, B bytes and drops alpha, so 0xFF112233 becomes 0x11, 0x22, 0x33. A
     * null array gives null.
     */
    public static byte[] convertColorToByte(int colors[]) {
        if (colors == null) {
            return null;
        }

        byte[] data = new byte[colors.length * 3];
        for (int i = 0; i < colors.length; i++) {
            data[i * 3] = (byte) ((colors[i] >> 16) & 0xff);
            data[i * 3 + 1] = (byte) ((colors[i] >> 8) & 0xff);
            data[i * 3 + 2] = (byte) ((colors[i]) & 0xff);
        }
        return data;
    }

    /**
     * For debug, save byte[] to file.
     * @param data byte[]
     */
    public static void createFileWithByte(byte[] data) {
        // Any existing file at this path is deleted and replaced.
        File file = new File("/sdcard/test.yuv");
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);
            bos.write(data);
            // Flushing inside the try moves the buffered bytes into fos before the finally block
            // closes fos.
            bos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
