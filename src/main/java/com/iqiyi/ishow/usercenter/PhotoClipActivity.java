/*
 * Lets the user crop one picked image and returns the result to the caller as a file path. The
 * image Uri arrives as the intent data and the source tag arrives as the "source" extra. loadImage
 * decodes the image on a worker thread with a memory-bounded sample size and turns it upright. It
 * stores the result in rotatedBitmap and hands it to cropView on the UI thread. clipImage crops on
 * a worker thread and writes one or more JPEG files whose names and sizes depend on source.
 * finishWithResult then returns the main file path and a type code.
 */
package com.iqiyi.ishow.usercenter;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.iqiyi.ishow.liveroom.R;

import java.io.Closeable;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;

import app.base2.BaseTitleBarActivity;
import app.widget.DensityUtils;
import app.account2.LantaRenDialogs;
import image.BitmapUtils;
import app.notify.ThreadPools;
import util.BitmapLoader;
import app.util4.FileUtils2;
import app.util4.ToastHelper;

public class PhotoClipActivity extends BaseTitleBarActivity implements View.OnClickListener {

    /**
     * Selects both the crop viewport ratio and the output branch in clipImage; an unmatched value
     * still finishes with an empty path and type.
     */
    public String source;

    /**
     * Used only by the "gallery" branch as a file-name suffix, so each index gets its own output
     * file.
     */
    public int resetIndex = 0;

    public CropView cropView;

    // 图片方向
    public int orientation;

    // 原始图片
    public Bitmap decodedBitmap;

    public final int sizeLimit = 1024 * 1024;

    // 纠正方向后的图片
    public Bitmap rotatedBitmap;
    /**
     * Set on the UI thread and cleared in the worker's finally block, so repeated taps are ignored
     * while a crop is in progress.
     */
    public boolean processing = false;

    @Override
    public void pluginMinAppsconfig() {
        super.pluginMinAppsconfig();
        findViewById(R.id.back).setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras must be read before loadImage, which reads the intent data itself.
        source = getIntent().getStringExtra("source");
        resetIndex = getIntent().getIntExtra("reset_index", 0);
        setContentView(R.layout.activity_photo_clip);
        loadImage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bitmaps are checked separately because rotateBitmap may return its input, making
        // the two fields the same object.
        if (decodedBitmap != null && !decodedBitmap.isRecycled()) {
            decodedBitmap.recycle();
        }
        if (rotatedBitmap != null && !rotatedBitmap.isRecycled()) {
            rotatedBitmap.recycle();
        }
    }

    @Override
    public void findViews() {
        // The crop viewport is 1.78 times as wide as it is tall for "live_photo" and square for
        // every other source.
        cropView = (CropView) findViewById(R.id.crop_view);
        findViewById(R.id.clip_btn).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        // live的裁剪框是长的
        cropView.setViewportRatio("live_photo".equals(source) ? 1.78f : 1.f);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.clip_btn) {
            clipImage();
        } else if (id == R.id.back) {
            finish();
        }
    }

    /**
     * The path is returned under "image_uri_cliped" and the type under "type", with RESULT_OK.
     */
    public void finishWithResult(String result, String type) {
        Intent intent = new Intent();
        intent.putExtra("image_uri_cliped", result);
        intent.putExtra("type", type);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    // 裁剪图片，并按来源生成对应尺寸的文件
    public void clipImage() {
        // The flag is set before the memory check, and that check finishes the activity on failure
        // without clearing it.
        if (processing) return;
        processing = true;
        // Below 5 MiB of free heap, cropping is refused and the screen closes with no result.
        if (getAvailableMemory() < 5 * 1024 * 1024) {
            ToastHelper.showShortRes(R.string.low_memory_tip);
            finish();
            return;
        }
        Executor executor = ThreadPools.workExecutor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The crop runs off the UI thread; a null bitmap skips writing and finishing,
                    // so the screen stays open with processing reset.
                    Bitmap bitmap = cropView.crop();
                    String resultPath = "";
                    String type = "";
                    if (bitmap != null) {
                        if ("cover".equals(source)) {
                            // A full-quality copy is written first, because every finished size is
                            // scaled from this file rather than from the bitmap.
                            String filePath = FileUtils2.getImageFilePath(PhotoClipActivity.this, "image_1_1.jpg");
                            boolean success = BitmapUtils.saveBitmapToPath(bitmap, Bitmap.CompressFormat.JPEG, 100, filePath);
                            if (!success) {
                                ToastHelper.showShortRes(R.string.crop_exception_tip);
                                return;
                            }
                            String image_1_1_finish = FileUtils2.getImageFilePath(PhotoClipActivity.this, "image_1_1_finish.jpg");
                            resultPath = image_1_1_finish;
                            // Only the 640 square file becomes the result, and type stays empty;
                            // the other two are written beside it.
                            BitmapUtils.scaleFileToFile(filePath, image_1_1_finish, 640, 640);
                            BitmapUtils.scaleFileToFile(filePath, FileUtils2.getImageFilePath(PhotoClipActivity.this, "image_3_4_finish.jpg"), 396, 396);
                            BitmapUtils.scaleFileToFile(filePath, FileUtils2.getImageFilePath(PhotoClipActivity.this, "image_16_9_finish.jpg"), 704, 704);
                            // Square scales are cropped to final shapes: 396→297x396 and
                            // 704→704x396.
                            BitmapUtils.cropFile(
                                    FileUtils2.getImageFilePath(PhotoClipActivity.this, "image_3_4_finish.jpg"), 297,
                                    396);
                            BitmapUtils.cropFile(FileUtils2.getImageFilePath(PhotoClipActivity.this, "image_16_9_finish.jpg"), 704, 396);
                        } else if ("portrait_photo".equals(source)) {
                            type = "1";
                            resultPath = FileUtils2.getImageFilePath(PhotoClipActivity.this, "portrait_anchor_1_1.jpg");
                            BitmapUtils.scaleBitmapToFile(bitmap, resultPath, 500, 500);
                        } else if ("live_photo".equals(source)) {
                            type = "2";
                            resultPath = FileUtils2.getImageFilePath(PhotoClipActivity.this, "portrait_anchor_16_9.jpg");
                            BitmapUtils.scaleBitmapToFile(bitmap, resultPath, 700, 394);
                        } else if ("avatar".equals(source)) {
                            resultPath = FileUtils2.getImageFilePath(PhotoClipActivity.this, "portrait_finish.jpg");
                            BitmapUtils.scaleBitmapToFile(bitmap, resultPath, 640, 640);
                        } else if ("avatar_guide".equals(source)) {
                            // The timestamp prefix gives a new file on each crop instead of
                            // overwriting the previous one.
                            resultPath = FileUtils2.getImageFilePath(PhotoClipActivity.this, System.currentTimeMillis() + "_portrait_finish.jpg");
                            BitmapUtils.scaleBitmapToFile(bitmap, resultPath, 640, 640);
                        } else if ("gallery".equals(source)) {
                            resultPath = FileUtils2.getImageFilePath(PhotoClipActivity.this, "gallery_finish.jpg_" + resetIndex);
                            BitmapUtils.scaleBitmapToFile(bitmap, resultPath, 640, 640);
                        }
                        // This is reached for every non-null crop except a failed cover save, even
                        // when no branch matched.
                        finishWithResult(resultPath, type);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastHelper.showShortRes(R.string.crop_exception_tip);
                } finally {
                    // The flag is cleared on every exit from run, including the early return and
                    // any exception.
                    processing = false;
                }
            }
        });
    }

    /**
     * Without a data Uri nothing is decoded and cropView stays empty. Decoding is capped by the
     * larger screen side from getMaxScreenDimension.
     */
    public void loadImage() {
        final Uri uri = getIntent().getData();
        if (uri == null) return;
        final int maxSize = getMaxScreenDimension();
        final Rect bounds = new Rect();
        Executor executor = ThreadPools.workExecutor;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Android 10 及以上直接通过 Uri 解码
                    if (Build.VERSION.SDK_INT >= 29) {
                        // The API 29+ path reads rotation and pixels through the Uri, needing no
                        // file path.
                        orientation = BitmapLoader.readRotation(PhotoClipActivity.this, uri);
                        decodedBitmap = decodeScaledBitmap(uri, PhotoClipActivity.this,
                                maxSize, bounds, false);
                        rotatedBitmap = rotateBitmap(orientation, decodedBitmap);
                    } else {
                        // 获取图片orientation
                        int orientation = readExifRotation
                                (resolveFilePath(getApplicationContext(), uri));
                        // This path needs a real file path from resolveFilePath, used both for
                        // EXIF and decoding.
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        int sampleSize = computeSampleSize(uri);
                        // A result of -1 means the memory check failed and a toast was shown, so
                        // decoding is abandoned.
                        if (-1 == sampleSize) return;
                        options.inSampleSize = sampleSize;
                        decodedBitmap =
                                BitmapFactory.decodeFile
                                        (resolveFilePath(getApplicationContext(), uri),
                                                options);
                        rotatedBitmap = rotateBitmap(orientation, decodedBitmap);
                    }
                    // Runs on the worker thread; it returns early when decoding or rotation
                    // produced nothing.
                    displayRotatedBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void displayRotatedBitmap() {
        if (rotatedBitmap == null) return;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Guards against the activity closing while decoding ran in the background.
                if (isFinishing()) return;
                // Software layer type is set before the bitmap is given to the view.
                cropView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                cropView.setImageBitmap(rotatedBitmap);
            }
        });
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees. Missing, unreadable, flipped or
     * transposed values all give 0.
     */
    public static int readExifRotation(String path) {
        // For one specific device model, 90 is returned without reading the file.
        if (TextUtils.equals(Build.MODEL, "SM-N9200")){
            return 90;
        }
        ExifInterface exifInterface;
        try {
            exifInterface = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }

        int rotation = 0;
        switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotation = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotation = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotation = 270;
                break;
            default:
                break;
        }

        return rotation;
    }

    /**
     * 图片大小超过限制时，暴力压缩
     *
     * @return -1: 超出内存限制 >0: inSampleSize
     */

    public int computeSampleSize(Uri uri) {
        // This repeats the 5 MiB threshold used by clipImage, returning -1 instead of finishing.
        long remainedMemory = getAvailableMemory();
        // 超过内存警戒线
        if (remainedMemory < 5 * 1024 * 1024) {
            ToastHelper.showShortRes(R.string.low_memory_tip);
            return -1;
        }
        long targetMemory;
        // Example: 60 MiB free gives a 10 MiB target, while 20 MiB free gives about 6.99 MiB.
        if (remainedMemory > 30 * 1024 * 1024) {
            targetMemory = 10 * 1024 * 1024;
        } else {
            // 只给出作图需要的三分之一
            targetMemory = (long) (remainedMemory / 3f);
        }
        // Only bounds are decoded, so no pixel memory is allocated for this read.
        BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
        decodeOptions.inJustDecodeBounds = true;
        int picWidth, picHeight;
        try {
            BitmapFactory.decodeFile(resolveFilePath(getApplicationContext(), uri), decodeOptions);
            picWidth = decodeOptions.outWidth;
            picHeight = decodeOptions.outHeight;
        } catch (Exception e) {
            e.printStackTrace();
            // If reading bounds throws, the fallback sample size is 2.
            return 2;
        }
        // The start is 2 when the picture reaches either screen side and 1 otherwise.
        int sampleSize;
        // 图片宽 >= 屏幕宽 或 图片高 >= 屏幕高
        if (DensityUtils.getScreenWidth(this) <= picWidth ||
                DensityUtils.getScreenHeight(this) <= picHeight) {
            sampleSize = 2;
        } else {
            sampleSize = 1;
        }
        // Doubles until the ARGB_8888 estimate of 4 bytes per pixel fits the target; integer
        // division is used. For 4000x3000 with a 10 MiB target, 2 gives 12,000,000 bytes, too
        // many, so 4 gives 3,000,000 bytes.
        while (picWidth / sampleSize * (picHeight / sampleSize) * 4 > targetMemory) {
            sampleSize = sampleSize << 1;
        }
        // Below API 29 the result is raised to at least 2, even when 1 would fit.
        int minSampleSize = 1;
        if (Build.VERSION.SDK_INT < 29) minSampleSize = 2;
        sampleSize = Math.max(sampleSize, minSampleSize);

        return sampleSize;
    }

    /**
     * Returns a new bitmap turned by orientation degrees and recycles the input. On
     * OutOfMemoryError, or when createBitmap returns the same object, the input is returned
     * untouched.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        if (bitmap == null) return null;
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);

        Bitmap rotatedBitmap = null;
        try {
            // The true filter flag smooths pixels during the transform.
            rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError error) {
        }

        if (rotatedBitmap == null) {
            rotatedBitmap = bitmap;
        }

        if (bitmap != rotatedBitmap) {//这里如果rotatedBitmap跟bitmap不等，说明rotatedBitmap一定不为null，所以bitmap需要recycle
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Picks a power-of-two sample size from bounds read through the content resolver, then
     * decodes. Example: 4000x3000 with maxSize 2340 and square false gives size 4000→2000 and
     * sampleSize 2.
     */
    public static Bitmap decodeScaledBitmap
            (Uri uri, Context context, int maxSize, Rect imageBounds, boolean square) {
        if (maxSize <= 0 || uri == null || context == null) {
            throw new IllegalArgumentException("bad argument to getScaledBitmap");
        }
        // The bounds are copied to imageBounds before the size check, so callers see them even
        // when null is returned.
        Rect bounds = getImageBounds(context, uri);
        if (imageBounds != null) {
            imageBounds.set(bounds);
        }
        int w = bounds.width();
        int h = bounds.height();
        // A failed bounds decode leaves BitmapFactory's out sizes non-positive, which ends here
        // with null.
        if (w <= 0 || h <= 0) {
            return null;
        }
        // 取高和宽那个为标准
        int size = square ? Math.min(w, h) : Math.max(w, h);
        int sampleSize = 1;
        // With square true, the shorter side is measured instead, so that side reaches maxSize or
        // less.
        while (size > maxSize) {
            size >>>= 1;
            sampleSize <<= 1;
        }

        if (sampleSize <= 0 || Math.min(w, h) / sampleSize <= 0) {
            return null;
        }

        return decodeSampledBitmap(context, uri, sampleSize);
    }

    /**
     * Decoding with inJustDecodeBounds only fills opt's out sizes; the returned bitmap is null and
     * ignored.
     */
    public static Rect getImageBounds(Context context, Uri uri) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        loadBitmap(context, uri, opt);
        return new Rect(0, 0, opt.outWidth, opt.outHeight);
    }

    public static Bitmap decodeSampledBitmap
            (Context context, Uri uri, int sampleSize) {

        BitmapFactory.Options opt = new BitmapFactory.Options();
        // A mutable result is requested here, which affects whether rotateBitmap's createBitmap
        // returns a new object.
        opt.inMutable = true;
        opt.inSampleSize = sampleSize;

        return loadBitmap(context, uri, opt);
    }

    /**
     * Opens a fresh stream for each call, so bounds and pixel decoding each read the Uri from the
     * start.
     */
    public static Bitmap loadBitmap
            (Context context, Uri uri, BitmapFactory.Options opts) {
        if (uri == null || context == null) {
            throw new IllegalArgumentException("bad argument to loadBitmap");
        }

        Bitmap result = null;
        InputStream in = null;

        try {
            in = context.getContentResolver().openInputStream(uri);
            // A missing file yields null; other exceptions from decoding pass to the caller.
            result = BitmapFactory.decodeStream(in, null, opts);

        } catch (FileNotFoundException e) {
            // Do nothing - the photo will appear to be missing
        } finally {
            // Runs even when opening failed, which is why closeQuietly accepts null.
            closeQuietly(in);
        }
        return result;
    }

    public static void closeQuietly(Closeable closeable) {
        if (null == closeable) return;
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    // 返回剩余应用内存，单位B
    public long getAvailableMemory() {
        // Remaining heap is the VM maximum minus what is currently in use: total minus free.
        Runtime runtime = Runtime.getRuntime();
        long maxMemory = runtime.maxMemory();
        long usedMemory = runtime.totalMemory() - runtime.freeMemory();
        long remainedMemory = maxMemory - usedMemory;
        return remainedMemory;
    }

    /**
     * Returns the path directly for file or scheme-less Uris. Content Uris go through the
     * MediaStore DATA column. Any other scheme, an empty cursor or a missing column gives null.
     */
    public String resolveFilePath(Context context, Uri uri) {
        String filePath = null;
        if (uri == null) {
            return filePath;
        }
        final String scheme = uri.getScheme();
        if (scheme == null) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            filePath = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(
                    uri, new String[]{MediaStore.Images.Media.DATA}, null,
                    null, null);
            if (null != cursor) {
                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        if (index > -1) {
                            filePath = cursor.getString(index);
                        }
                    }
                }
                // The cursor is closed on every non-null result, whether or not a row was read.
                cursor.close();
            }
        }
        return filePath;
    }

    /**
     * Returns the longer screen side in pixels, used as maxSize for decodeScaledBitmap.
     */
    public final int getMaxScreenDimension() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return Math.max(metrics.heightPixels, metrics.widthPixels);
    }

    @Override
    public void didReceivedNotification(int id, Object... args) {
        super.didReceivedNotification(id, args);
    }

    @Override
    public void registerNotifications() {
    }

    @Override
    public void showGlobalDialog(int dialogId, Object... args) {
        LantaRenDialogs.showDialog(this, args);
    }

    @Override
    public void unRegisterNotifications() {
    }

}
