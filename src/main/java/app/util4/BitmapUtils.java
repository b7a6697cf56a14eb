/*
 * Decodes, scales, combines, saves and encodes Bitmaps. Decoding runs in two passes. A bounds-only
 * decode fills BitmapFactory.Options with the image size, calculateInSampleSize turns that size
 * and a target into inSampleSize, and a second decode loads the reduced pixels. decodeBitmap
 * applies this through decodeScaledBitmap with the 400 px default. Callers own every returned
 * bitmap and can release it with recycleBitmap.
 */
package app.util4;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Base64;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.log10.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片操作工具类
 */
public class BitmapUtils {

    public static final int MY_BMP_DEFAULT_SIZE = 400;

    /**
     * Calculate sample size
     *
     * @param opt       图片信息，主要是宽高
     * @param reqWidth
     * @param reqHeight
     * @return Sample size 样式缩放大小
     */
    public static int calculateInSampleSize(BitmapFactory.Options opt, int reqWidth, int reqHeight) {
        int height = opt.outHeight;
        int width = opt.outWidth;
        // The smaller rounded ratio is chosen so neither side drops far below its target. Example:
        // 4000x3000 with target 400x200 gives ratios 10 and 15, so 10; BitmapFactory rounds that
        // down to a power of two, decoding at 1/8. A 1.4x oversize rounds to 1, meaning no
        // reduction.
        int sampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round(((float) height / (float) reqHeight));
            int widthRatio = Math.round(((float) width / (float) reqWidth));
            sampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        return sampleSize;
    }

    /**
     * @param view
     * @param config
     * @return
     */
    public static Bitmap captureView(View view, Bitmap.Config config) {
        if (null == view) {
            return null;
        }
        Bitmap screenshot = null;
        // Uses the view's current size, so the view must already be laid out. It draws itself onto
        // a canvas backed by the new bitmap.
        screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), config);
        final Canvas canvas = new Canvas(screenshot);
        view.draw(canvas);
        return screenshot;
    }

    /**
     * 获取这张图片的原有宽高
     *
     * @param path
     * @return
     */
    public static int[] getImageSize(String path) {
        int[] size = new int[] {0, 0};
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            return size;
        }
        //先解析位图边界（尺寸）
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        size[0] = options.outWidth;
        size[1] = options.outHeight;
        return size;
    }

    /**
     * 从文件中创建压缩图片资源，压缩到合适的大小，返回压缩后的图片资源
     *
     * @param imgPath 文件路径
     * @return 压缩图片资源
     */
    @Nullable
    public static Bitmap decodeScaledBitmap(String imgPath, Bitmap.Config config, int thresholdSize) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);

        int imageHeight = opts.outHeight;
        int imageWidth = opts.outWidth;

        opts.inPreferredConfig = config;
        opts.inJustDecodeBounds = false;

        //宽或高超过阈值且像素总数不小于阈值平方时才按比例采样解码
        if ((imageWidth > thresholdSize || imageHeight > thresholdSize) && (imageWidth * imageHeight >= thresholdSize * thresholdSize)) {
            int maxThreshold = thresholdSize;
            int minThreshold = thresholdSize;

            float ratio = imageWidth / (float) imageHeight;

            if (ratio >= 1) {//宽图
                maxThreshold = thresholdSize;
                minThreshold = (int) (maxThreshold / ratio);
            } else {//长图
                minThreshold = thresholdSize;
                maxThreshold = (int) (minThreshold * ratio);
            }

            opts.inSampleSize = calculateInSampleSize(opts, maxThreshold, minThreshold);
            return BitmapFactory.decodeFile(imgPath, opts);
        } else  {
            // This path ignores config and decodes with default options.
            return BitmapFactory.decodeFile(imgPath);
        }
    }

    /**
     * 从文件中创建压缩图片资源，压缩到合适的大小，返回压缩后的图片资源
     *
     * @param imgPath   图片的文件url
     * @param reqWidth  希望该图片的宽度
     * @param reqHeight 希望该图片的高度
     * @param config    需要压缩到的图片格式
     * @return 压缩图片资源
     */
    public static Bitmap decodeSampledBitmap(String imgPath,
                                             int reqWidth,
                                             int reqHeight,
                                             Bitmap.Config config) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opts);
        // The second pass reuses the same Options, now with the computed sample size and pixel
        // decoding turned back on.
        opts.inSampleSize = calculateInSampleSize(opts, reqWidth, reqHeight);
        opts.inPreferredConfig = config;
        opts.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imgPath, opts);
    }


    /**
     * 合成 bitmap
     * @param dstBmp
     * @param srcBmp 为空或已回收时返回 null
     * @param dstRect
     * @param config
     * @return
     */
    public static Bitmap overlayBitmap(@NonNull Bitmap dstBmp, @NonNull Bitmap srcBmp, Rect dstRect, Bitmap.Config config) {
        if (dstBmp == null || dstBmp.isRecycled() || srcBmp == null || srcBmp.isRecycled()) {
            return null;
        }
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        // Neither input is changed: srcBmp is scaled to fill dstRect on the copy, and the copy is
        // returned for the caller to own.
        Bitmap dstBitmap = dstBmp.copy(config, true);//可变副本才能在其上绘制
        Canvas canvas = new Canvas(dstBitmap);
        canvas.drawBitmap(srcBmp, null, dstRect, null);
        return dstBitmap;
    }


    /**
     * 回收bitmap
     *
     * @param bitmap
     */
    public static void recycleBitmap(@NonNull Bitmap bitmap) {
        // The isRecycled check keeps a second call from recycling again, and null is ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 保存图片
     *
     * @param mBitmap     需要保存的图片资源
     * @param maxQuality  JPEG 压缩质量，0-100
     * @param path        需要保存的路径
     * @return true：保存成功 false：保存失败
     */
    public static boolean saveBitmapToFile(Bitmap mBitmap, int maxQuality, String path) {
        if (null == mBitmap) {
            Logger2.logError("BitmapUtils", "saveMyBitmap() mBitmap is null, return!");
            return false;
        }
        try {
            File fileDir = new File(path);
            if (!fileDir.exists()) {
                // Creates only the file, not its parent directories; a missing parent makes this
                // throw, which ends in false.
                fileDir.createNewFile();
            }
            try (FileOutputStream fOut = new FileOutputStream(fileDir)) {
                // Always writes JPEG whatever the path's extension. The stream is closed by
                // try-with-resources.
                mBitmap.compress(Bitmap.CompressFormat.JPEG, maxQuality, fOut);
                fOut.flush();
                fOut.close();
            }
            return true;
        } catch (Exception e) {
            Logger2.logError("BitmapUtils", e.toString());
            return false;
        }
    }

    /**
     * 将 bitmap 转成 base64
     * @param bitmap
     * @return
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value is ignored. Base64.DEFAULT inserts line breaks
        // into the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }



    public static Bitmap decodeBitmap(String imgPath, Bitmap.Config config) {
        return decodeScaledBitmap(imgPath, config, MY_BMP_DEFAULT_SIZE);
    }
}
