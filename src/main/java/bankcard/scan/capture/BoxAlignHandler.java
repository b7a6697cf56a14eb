/*
 * Receives camera preview frames on the align thread, checks whether a card sits inside the
 * framing box, and posts the outcome to the activity's handler. For each frame, handleMessage
 * hands the bytes to processFrame, which rotates the luminance plane in portrait mode, asks the
 * camera manager for a cropped image, and runs BoxAlignUtils.detect on it. A detection yields
 * box_align_success with a cropped bitmap attached when aligned, and box_align_result otherwise. A
 * null result or a thrown detector error yields box_align_failed. The static helpers cut that
 * bitmap from the raw NV21 frame and, under DebugConfig flags, write plain and annotated copies to
 * disk.
 */
package bankcard.scan.capture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.iqiyi.finance.bankcardscan.R;
import com.iqiyi.finance.bankcardscan.ui.CaptureActivity;
import com.iqiyi.pay.wallet.scan.detection.BoxAlignUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import pingback.common.IoUtils;
import image2.CroppedImage;
import camera.CameraManager2;

public final class BoxAlignHandler extends Handler {
    public static final String TAG = BoxAlignHandler.class.getSimpleName();
    public static final String perfTag = TAG + ".PERF";

    public final CaptureActivity activity;
    public final CameraManager2 callback;

    public BoxAlignHandler(final CaptureActivity activity, final CameraManager2 callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void handleMessage(final Message message) {
        // For a frame, obj carries the bytes and arg1 and arg2 carry the width and height. A quit
        // message stops this thread's looper, which ends AlignThread.run.
        if (message.what == R.id.detector_previewing) {
            processFrame((byte[]) message.obj, message.arg1, message.arg2);
        } else if (message.what == R.id.detector_quit) {
            final Looper looper = Looper.myLooper();
            if (looper != null) {
                looper.quit();
            }
        }
    }

    public final void processFrame(byte[] input, int inputWidth, int inputHeight) {
        byte[] data;
        int dataWidth, dataHeight;
        boolean isRotated = false;
        if (callback.isPortrait()) {
            // rotate the luminance plane by 90 degrees
            data = new byte[input.length];
            // Pixel (x, y) goes to row x, column inputHeight - 1 - y of an image inputHeight wide,
            // which is a clockwise turn. With a 4x3 frame, (0, 0) lands at index 2, the right end
            // of the first row. Only the first inputWidth*inputHeight bytes are written, so the
            // rest of data stays zero.
            for (int y = 0; y < inputHeight; y++) {
                for (int x = 0; x < inputWidth; x++) {
                    data[x * inputHeight + inputHeight - y - 1] = input[x + y * inputWidth];
                }
            }
            // Width and height swap because of the turn.
            dataWidth = inputHeight;
            dataHeight = inputWidth;
            isRotated = true;
        } else {
            data = input;
            dataWidth = inputWidth;
            dataHeight = inputHeight;
        }


        // With no activity handler there is nobody to receive a result, so the frame is dropped
        // before any cropping work.
        if (null == activity.getHandler()) {
            return;
        }

        // A null crop also drops the frame without sending any message, unlike a failed detection.
        CroppedImage croppedBitmap = callback.buildCroppedImage(data, dataWidth, dataHeight);
        if (croppedBitmap == null) {
            return;
        }

        int croppedImageWidth = croppedBitmap.getWidth();
        int croppedImageHeight = croppedBitmap.getHeight();

        byte[] croppedYuvData = croppedBitmap.toPackedBytes();

        BoxAlignUtils.AlignResult alignResult = null;
        // Any Throwable from the detector is treated like no detection and leads to
        // box_align_failed below.
        try {
            alignResult = BoxAlignUtils.detect(croppedYuvData, croppedImageWidth, croppedImageHeight, callback.getFramingRectInPreview());
        } catch (Throwable e) {
            // ignore
        }
        if (alignResult != null) {
            // we have got someting!
            if (null == activity.getHandler()) {
                return;
            }

            Message message;
            callback.getFramingRectInPreview();
            if (alignResult.aligned) {
                // The bitmap is cut from the original unrotated input rather than from data, so
                // cropYuvToBitmap receives isRotated to map the crop axes and turn the result to
                // match the portrait image.
                Bitmap alignBitmap = cropYuvToBitmap(input, inputWidth, inputHeight, croppedImageWidth, croppedImageHeight, callback.getFramingRectInPreview(), isRotated);
                // Aligned frames are dumped when either debug or dump is on. Unaligned frames
                // below are dumped only when debug is on.
                if (DebugConfig.isDebugEnabled() || DebugConfig.isDumpEnabled()) {
                    saveDebugBitmap(alignBitmap, alignResult);
                }
                // The bitmap reaches the activity inside the AlignResult sent as the message
                // object. It is null if cropping threw.
                alignResult.bitmap = alignBitmap;
                message = Message.obtain(activity.getHandler(), R.id.box_align_success, alignResult);
            } else {
                if (DebugConfig.isDebugEnabled()) {
                    Bitmap alignBitmap = cropYuvToBitmap(input, inputWidth, inputHeight, croppedImageWidth, croppedImageHeight, callback.getFramingRectInPreview(), isRotated);
                    saveDebugBitmap(alignBitmap, alignResult);
                }
                message = Message.obtain(activity.getHandler(), R.id.box_align_result, alignResult);
            }
            if (null == activity.getHandler()) {
                return;
            }
            message.sendToTarget();

        } else {
            if (null == activity.getHandler()) {
                return;
            }
            // A failure message carries no object.
            final Message message = Message.obtain(activity.getHandler(), R.id.box_align_failed);
            message.sendToTarget();
        }

    }

    /**
     * Returns a bitmap of the crop area taken from the full NV21 frame, or null if anything
     * throws. The crop is centred in the frame by the cropped size and offset by rect when one is
     * given. In portrait, the cropped width and height and the rect axes are swapped, because
     * yuvData is still in the frame's own orientation. Example: a 1920x1080 input, rotated,
     * cropped to 1080x600, with no rect gives left = (1920-600)/2 = 660, top = 0, right = 1260,
     * bottom = 1080.
     */
    public static Bitmap cropYuvToBitmap(byte[] yuvData, int inputWidth, int inputHeight, int croppedImageWidth, int croppedImageHeight, Rect rect, boolean isRotated) {
        Bitmap result = null;
        ByteArrayOutputStream baops = null;
        try {
            int left, top, right, bottom;
            if (isRotated) {
                left = (inputWidth - croppedImageHeight) / 2;
                top = (inputHeight - croppedImageWidth) / 2;
                if (rect == null) {
                    right = left + croppedImageHeight;
                    bottom = top + croppedImageWidth;
                } else {
                    // rect is in rotated coordinates, so its top offsets the frame's x axis and
                    // its height gives the crop's x extent.
                    left += rect.top;
                    top += rect.left;
                    right = left + rect.height();
                    bottom = top + rect.width();
                }

            } else {
                left = (inputWidth - croppedImageWidth) / 2;
                top = (inputHeight - croppedImageHeight) / 2;
                if (rect == null) {
                    right = left + croppedImageWidth;
                    bottom = top + croppedImageHeight;
                } else {
                    left += rect.left;
                    top += rect.top;
                    right = left + rect.width();
                    bottom = top + rect.height();
                }
            }

            // A null strides array makes YuvImage treat the width as the row stride.
            // compressToJpeg throws if the rectangle falls outside the frame, and the catch turns
            // that into a null result.
            YuvImage yuv = new YuvImage(yuvData, ImageFormat.NV21, inputWidth, inputHeight, null);
            baops = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(left, top, right, bottom),
                    100, baops);
            Bitmap bitmap = BitmapFactory.decodeByteArray(baops.toByteArray(), 0, baops.size());

            if (isRotated) {
                // A 90-degree turn brings the landscape crop into the orientation of the rotated
                // image. createBitmap may return the same object, so the source is recycled only
                // when a new bitmap was made.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
                if (rotatedBitmap != bitmap) {
                    bitmap.recycle();
                }
                bitmap = rotatedBitmap;
            }

            result = bitmap;
        } catch (Throwable t) {
            // ignore
        } finally {
            IoUtils.closeQuietly(baops);
        }

        return result;
    }


    public final void saveDebugBitmap(final Bitmap alignBitmap, final BoxAlignUtils.AlignResult alignResult) {
        saveDebugImages(alignBitmap, alignResult);
    }

    /**
     * Both files share one millisecond timestamp so the plain and annotated images pair up.
     * getSaveDir also creates the directory when a path is configured.
     */
    public static void saveDebugImages(Bitmap bitmap, BoxAlignUtils.AlignResult alignResult) {
        long ts = System.currentTimeMillis();
        String saveDir = DebugConfig.getSaveDir();
        String savePath = saveDir + File.separator + ts + "_original.png";
        String debugSavePath = saveDir + File.separator + ts + ".png";
        saveJpeg(bitmap, savePath);
        saveAnnotatedPng(bitmap, alignResult, debugSavePath);
    }

    /**
     * Null or recycled bitmaps are skipped. A path that cannot be opened is ignored, so nothing is
     * written and no error reaches the caller.
     */
    public static void saveJpeg(Bitmap bitmap, String savTo) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(savTo);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (FileNotFoundException e) {
            // ignore
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Writes an annotated copy as PNG and recycles that copy afterwards. The caller's bitmap is
     * not recycled here and stays with the caller.
     */
    public static void saveAnnotatedPng(Bitmap bitmap, BoxAlignUtils.AlignResult alignResult, String savTo) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        FileOutputStream fos = null;
        Bitmap newBitmap = null;
        try {
            fos = new FileOutputStream(savTo);
            newBitmap = drawAlignBox(bitmap, alignResult);
            newBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            // ignore
        } finally {
            IoUtils.closeQuietly(fos);
            if (newBitmap != null && newBitmap != bitmap) {
                newBitmap.recycle();
            }
        }
    }

    /**
     * Copies original into a fresh ARGB_8888 bitmap and draws the four sides of alignResult.box
     * one pixel wide. For each side, edges[i] picks -16711936 when true and color when false. Both
     * box and at least four edges entries must be present.
     */
    public static Bitmap drawAlignBox(Bitmap original, BoxAlignUtils.AlignResult alignResult) {
        // draw box onto new bitmap
        Bitmap bitmap = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888/*RGB565 can NOT have transparent pixels*/);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(original, 0, 0, paint);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);

        Rect rect = alignResult.box;
        int color = -65536;

        // left
        paint.setColor(alignResult.edges[0] ? -16711936 : color);
        canvas.drawLine(rect.left, rect.top, rect.left, rect.bottom, paint);

        // top
        paint.setColor(alignResult.edges[1] ? -16711936 : color);
        canvas.drawLine(rect.left, rect.top, rect.right, rect.top, paint);

        // right
        paint.setColor(alignResult.edges[2] ? -16711936 : color);
        canvas.drawLine(rect.right, rect.top, rect.right, rect.bottom, paint);

        // bottom
        paint.setColor(alignResult.edges[3] ? -16711936 : color);
        // This line is drawn from right to left, which gives the same line as the other direction.
        canvas.drawLine(rect.right, rect.bottom, rect.left, rect.bottom, paint);
        return bitmap;
    }
}
