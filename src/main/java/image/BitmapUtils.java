/*
 * Decodes, crops, scales and writes bitmaps as files. scaleFileToFile decodes a subsampled bitmap
 * and hands it to scaleBitmapToFile for the exact resize. saveBitmapToPath clears the target and
 * then delegates to saveBitmapToFile. Each method that opens a stream closes it through
 * closeQuietly in a finally block, and most failures come back as false rather than an exception.
 */
package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {
    public static boolean cropFile(String path, int width, int height) {
        FileOutputStream fos = null;
        Bitmap crop;
        Bitmap bmp = null;
        try {
            bmp = BitmapFactory.decodeFile(path);
            if (bmp == null) {
                return false;
            }
            // A landscape or square target keeps x at 0 and centres vertically, while a portrait
            // target keeps y at 0 and centres horizontally. For a 1080x1920 image cropped to
            // 1080x1080, downOffSet is (1920-1080)/2 = 420, which takes rows 420 to 1499.
            if (width >= height) {
                int downOffSet = (bmp.getHeight() - height) / 2;
                // A region outside the bitmap, such as a negative offset when the target is taller
                // than the image, makes createBitmap throw, and the method returns false.
                crop = Bitmap.createBitmap(bmp, 0, downOffSet, width, height);
            } else {
                int leftOffSet = (bmp.getWidth() - width) / 2;
                crop = Bitmap.createBitmap(bmp, leftOffSet, 0, width,
                        height);
            }
            if (crop == null) {
                return false;
            }
            // The source file is overwritten with the crop as JPEG at quality 100, after it has
            // been fully decoded.
            fos = new FileOutputStream(path);
            crop.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(fos);
        }
    }

    /**
     * Accepts null and swallows close errors, so it can run in a finally block without changing
     * the method's result.
     */
    public static void closeQuietly(OutputStream os) {
        if (os == null) {
            return;
        }
        try {
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * bitmap保存并压缩
     *
     * @param srcBmp   原bitmap
     * @param filePath 绝对路径(包含文件名)
     * @param width    压缩宽度
     * @param height   压缩高度
     */
    public static boolean scaleBitmapToFile(Bitmap srcBmp, String filePath, int width, int height) {
        if (srcBmp == null || TextUtils.isEmpty(filePath) || width == 0 || height == 0) {
            return false;
        }
        // Each axis is scaled on its own, so the aspect ratio is not kept: going from 200x100 to
        // 100x100 gives factors 0.5 and 1.0. Passing true turns on filtering.
        if (srcBmp.getWidth() != width || srcBmp.getHeight() != height) {
            Matrix matrix = new Matrix();
            float scWidth = (float) width / srcBmp.getWidth();
            float scHeight = (float) height / srcBmp.getHeight();
            matrix.postScale(scWidth, scHeight);
            srcBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(), srcBmp.getHeight(), matrix, true);
        }
        boolean saved = false;
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
            // For a path with no parent, getParentFile returns null. The exception that follows is
            // caught and the method returns false.
            if (file.getParentFile().exists() || file.getParentFile().mkdirs()) {
                if (file.createNewFile()) {
                    fos = new FileOutputStream(filePath);
                    srcBmp.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    saved = true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
        }
        // Failing to create the directory or file returns above without recycling.
        if (!srcBmp.isRecycled()) {
            srcBmp.recycle();
        }
        return saved;
    }

    /**
     * 图片源文件经过压缩转存成新文件
     *
     * @param srcPath   原 图片路径
     * @param savedPath 转存新路径
     * @param width     压缩后宽
     * @param height    压缩后高
     */
    public static boolean scaleFileToFile(String srcPath, String savedPath, int width, int height) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(savedPath) || width == 0 || height == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        // The integer ratios of source to target size are compared, and the larger one becomes
        // inSampleSize. A 4000x3000 source for 1000x1000 gives w=4 and h=3, so scale=4. A source
        // smaller than the target gives 0, which the decoder treats as 1, and the decoder rounds
        // other values down to a power of two.
        int w = options.outWidth / width;
        int h = options.outHeight / height;
        int scale = w;
        if (w <= h) {
            scale = h;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = scale;
        Bitmap srcBitmap = BitmapFactory.decodeFile(srcPath, options);
        if (srcBitmap == null) {
            return false;
        }
        return scaleBitmapToFile(srcBitmap, savedPath, width, height);
    }

    public static boolean saveBitmapToFile(Bitmap bitmap,
                                           Bitmap.CompressFormat compressFormat,
                                           int quality,
                                           File file) {
        if (bitmap == null || file == null) {
            return false;
        }
        OutputStream os = null;
        try {
            // The result of mkdirs is ignored. If the directory is still missing, opening the
            // stream throws and the method returns false.
            file.getParentFile().mkdirs();
            os = new FileOutputStream(file);
            bitmap.compress(compressFormat, quality, os);
            os.flush();
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
        }
        return false;
    }

    public static boolean saveBitmapToPath(Bitmap bitmap,
                                           Bitmap.CompressFormat compressFormat,
                                           int quality,
                                           String filePath) {
        if (bitmap == null || TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean status = false;
        try {
            File file = new File(filePath);
            // The target is deleted and recreated so writing starts from an empty file. The
            // results of delete and createNewFile are not checked, and any exception leaves status
            // false.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            status = saveBitmapToFile(bitmap, compressFormat, quality, file);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }
}
