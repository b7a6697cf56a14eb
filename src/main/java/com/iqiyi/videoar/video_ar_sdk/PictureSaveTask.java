/*
 * Saves one Bitmap to a file and reports the outcome as a one-key JSON string, such as
 * {"take_picture_success":"<path>"} or {"take_picture_fail":"<reason>"}. run() calls saveBitmap,
 * clears the shared busy flag, then passes the string to the listener if one is set. The
 * compression format comes from the file extension: PNG or WEBP when it matches, otherwise JPEG,
 * always at quality 100. The busy flag is static and shared by all instances; only run clears it,
 * and callers must set it themselves.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureSaveTask implements Runnable {
    private final File file;
    private Bitmap bitmap;

    /**
     * Gets the JSON status string on whatever thread runs the task, right after busy has been
     * cleared.
     */
    public interface SaveListener {
        void OnStats(final String status);
    }

    private SaveListener listener;
    /**
     * Static and volatile so a flag set on one thread and cleared by run on the worker thread is
     * seen by every instance and thread.
     */
    private static volatile boolean busy = false;

    public static void setBusy(boolean busy) {
        PictureSaveTask.busy = busy;
    }

    public static boolean isBusy() {
        return busy;
    }

    public PictureSaveTask(File file, Bitmap bitmap) {
        this.file = file;
        this.bitmap = bitmap;
    }

    /**
     * Each failure returns a take_picture_fail JSON string rather than throwing; only the
     * successful path recycles the bitmap.
     */
    private String saveBitmap() {
        if (bitmap == null) {
            LogUtil.LogI("video_ar_sdk.PictureSaveTask", "bitmap from GL is null");
            return "{\"take_picture_fail\":\"read from gl failed!\"}";
        }
        String path = file.getPath();
        // A path shorter than three characters is treated the same as a missing path.
        if (path == null || path.length() < 3) {
            LogUtil.LogI("video_ar_sdk.PictureSaveTask", "path is null");
            return "{\"take_picture_fail\":\"path is null!\"}";
        }
        // An old file is deleted first, so the exists() check after writing reflects this write
        // and not an earlier one.
        if (file.exists()) {
            file.delete();
        }
        try {
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            // Takes the text after the last dot, matched without case. For "shots/a.PNG" this is
            // "PNG", giving PNG. A path with no dot makes lastIndexOf return -1, so the whole path
            // is compared and the format stays JPEG.
            final String type = path.substring(path.lastIndexOf(".") + 1);

            if(type.equalsIgnoreCase("png"))
                format = Bitmap.CompressFormat.PNG;
            else if(type.equalsIgnoreCase("webp"))
                format = Bitmap.CompressFormat.WEBP;
            FileOutputStream out = new FileOutputStream(this.file);
            try {
                // 根据文件格式设置压缩格式
                bitmap.compress(format, 100, out);
                out.flush();
            } finally {
                out.close();
            }
            // The bitmap is recycled once the stream is closed, so the same task cannot save it
            // again.
            bitmap.recycle();
            // The result depends on the file existing after the write, not on the return value of
            // compress.
            if (file.exists()) {
                return  "{\"take_picture_success\":\"" + file.toString() + "\"}";
            } else {
                return "{\"take_picture_fail\":\"no write permission or storage is full!\"}";
            }
        } catch (FileNotFoundException e) {
            LogUtil.LogI("video_ar_sdk.PictureSaveTask", e.toString());
            return "{\"take_picture_fail\":\"" + e.toString() + "\"}";
        } catch (IOException e) {
            LogUtil.LogI("video_ar_sdk.PictureSaveTask", e.toString());
            return "{\"take_picture_fail\":\"" + e.toString() + "\"}";
        }
    }

    public void setListener(SaveListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        final String status = saveBitmap();
        // busy is cleared before the listener runs, so the listener can start another save
        // straight away.
        setBusy(false);
        if (listener != null) {
            listener.OnStats(status);
        }
    }
}
