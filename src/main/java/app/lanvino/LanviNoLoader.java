/*
 * Loads image files from downloaded and unzipped cloud resource packages and applies them to
 * Android views. Every entry point first calls resolveResourcePath, which looks the resource up in
 * LanviNoManager, queues a download if the files are not yet on disk, and returns a file path only
 * when the unzipped file already exists. The resolved path is then decoded into a bitmap, into a
 * nine-patch drawable with padding parsed from the raw chunk bytes, or handed on as a file Uri or
 * a plain path to an image view. A null result at any step makes the loaders return null and the
 * view setters do nothing.
 */
package app.lanvino;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.ishow.beans.QYLanviNo;

import app.download4.DownloadUtils;
import image3.ImageHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 云资源加载工具类
 * 提供统一的资源加载方法，支持Drawable、九宫格等类型
 */
public class LanviNoLoader {

    // ==================== 公开加载方法 ====================

    /**
     * 通过云资源名称加载Drawable
     *
     * @param resName     云资源名称
     * @param drawablePath Drawable相对路径
     * @return Drawable对象，加载失败返回null
     */
    public static Drawable loadDrawable(String resName, String drawablePath) {
        // A null or empty path covers every failed lookup, including a resource whose download was
        // only just queued, so a later call can succeed where this one returned null.
        String filePath = resolveResourcePath(resName, drawablePath);
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // Only read errors from loadBitmapDrawable reach this catch; a missing file has already
        // produced null without throwing.
        try {
            return loadBitmapDrawable(filePath);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 从文件路径加载BitmapDrawable
     */
    public static BitmapDrawable loadBitmapDrawable(String filePath) throws IOException {
        // A missing file yields null instead of an exception, so the IOException path only covers
        // failures while opening or reading an existing file.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }

        // 读取文件内容
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // The whole file is copied into memory in 1024-byte chunks before decoding, so memory use
        // grows with the file size.
        byte[] buffer = new byte[1024];
        int read;
        InputStream inputStream = new FileInputStream(file);
        try {
            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }
        } finally {
            // Closing in finally releases the file handle even when a read throws partway through.
            inputStream.close();
        }

        // 解码Bitmap
        byte[] bytes = outputStream.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        return new BitmapDrawable(bitmap);
    }

    /**
     * 从文件加载九宫格Drawable
     *
     * @param context  Context上下文
     * @param filePath 文件路径
     * @return NinePatchDrawable对象，不是九宫格图片时返回null
     */
    public static Drawable loadNinePatchDrawable(Context context, String filePath) {
        if (context == null) {
            return null;
        }
        // decodeFile returns null for a missing or undecodable file, which falls through to the
        // null return below.
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap != null) {
            byte[] chunk = bitmap.getNinePatchChunk();
            // The decoded bitmap carries a chunk only when the file is a compiled nine-patch
            // image, so ordinary images return null here instead of being drawn as plain bitmaps.
            boolean result = chunk != null && NinePatch.isNinePatchChunk(chunk);
            if (result) {
                // The padding comes from readNinePatchPadding, which throws for a zero or odd div
                // count; that exception is not caught here and reaches the caller.
                return new NinePatchDrawable(
                        context.getResources(),
                        bitmap,
                        chunk,
                        readNinePatchPadding(chunk),
                        null
                );
            }
        }
        return null;
    }

    // ==================== 九宫格解析 ====================

    /**
     * 读取九宫格Padding
     *
     * @param chunk 九宫格数据块
     * @return Padding区域
     */
    public static Rect readNinePatchPadding(byte[] chunk) {
        // Native byte order is used because the chunk bytes come from the platform decoder in this
        // process, not from a portable file format.
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());

        // A zero first byte returns null padding, and that null is what the NinePatchDrawable
        // constructor then receives.
        boolean wasDeserialized = buffer.get() != 0;
        if (!wasDeserialized) {
            return null;
        }

        // Each count is read as a signed byte, so the three counts take three single bytes right
        // after the first flag byte.
        int numXDivs = buffer.get();
        int[] xDivs = new int[numXDivs];

        int numYDivs = buffer.get();
        int[] yDivs = new int[numYDivs];

        int numColors = buffer.get();
        int[] colors = new int[numColors];

        // Only the x and y div counts are checked; for example, 2 passes, while 0 or 3 (3 & 1 ==
        // 1) throws before any padding is read.
        validateNinePatchSize(numXDivs);
        validateNinePatchSize(numYDivs);

        // skipped
        buffer.getInt();
        buffer.getInt();

        // The four padding ints are read in the order left, right, top, bottom, right after the
        // two skipped ints.
        Rect paddingRect = new Rect();
        paddingRect.left = buffer.getInt();
        paddingRect.right = buffer.getInt();
        paddingRect.top = buffer.getInt();
        paddingRect.bottom = buffer.getInt();

        return paddingRect;
    }

    public static void validateNinePatchSize(int size) {
        // A size passes only when it is nonzero and even, because the low bit is tested: 4 passes,
        // while 5 and 0 both throw.
        if (size == 0 || (size & 0x1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + size);
        }
    }

    // ==================== 工具方法 ====================

    /**
     * 解析资源文件路径
     *
     * @param resName        云资源名称
     * @param targetFilePath 目标文件路径
     * @return 文件路径，无效则返回null
     */
    public static String resolveResourcePath(String resName, String targetFilePath) {
        // While the manager's list is empty, findResource starts a forced fetch and returns null,
        // so the first calls after startup can resolve nothing.
        QYLanviNo res = LanviNoManager.getInstance().findResource(resName);
        if (res == null) {
            return null;
        }
        // The download is only queued here; this call still returns null, and a later call finds
        // the files once the manager has processed the finished tasks.
        if (res.isNeedDownload()) {
            // 触发资源下载
            LanviNoManager.getInstance().startDownload(res);
            return null;
        }
        // Only zip resources are resolved, since the lookup below relies on an unzip directory
        // that other resource types do not use.
        if (!res.isZipRes()) {
            return null;
        }
        String basePath = res.getUnzip_path();
        if (!DownloadUtils.exists2(basePath)) {
            return null;
        }
        // Both the unzip directory and the joined file are checked for existence, so a partly
        // removed package also yields null.
        String filePath = DownloadUtils.joinPathRaw(basePath, targetFilePath, false);
        if (!DownloadUtils.exists2(filePath)) {
            return null;
        }
        return filePath;
    }

    /**
     * 解析资源文件Uri
     *
     * @param resName        云资源名称
     * @param targetFilePath 目标文件路径
     * @return Uri对象，无效则返回null
     */
    public static Uri resolveResourceUri(String resName, String targetFilePath) {
        String filePath = resolveResourcePath(resName, targetFilePath);
        // The file Uri is built only from a non-empty resolved path; every failure becomes a null
        // Uri.
        if (!TextUtils.isEmpty(filePath)) {
            return Uri.fromFile(new File(filePath));
        }
        return null;
    }

    // ==================== View扩展方法 ====================

    /**
     * 使用云资源设置View背景
     *
     * @param view             目标View
     * @param resName          云资源名称
     * @param drawableFilePath Drawable文件相对路径
     */
    public static void setBackgroundFromResource(View view, String resName, String drawableFilePath) {
        // An empty relative path returns before the resource lookup, so it never triggers a fetch
        // or a download.
        if (view == null || TextUtils.isEmpty(drawableFilePath)) {
            return;
        }
        String filePath = resolveResourcePath(resName, drawableFilePath);
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        // Only nine-patch files are applied; a plain image at this path leaves the existing
        // background unchanged.
        Drawable drawable = loadNinePatchDrawable(view.getContext(), filePath);
        if (drawable != null) {
            view.setBackground(drawable);
        }
    }

    /**
     * 使用云资源设置ImageView图片
     *
     * @param imageView        目标ImageView
     * @param resName          云资源名称
     * @param drawableFilePath 图片文件相对路径
     */
    public static void setImageFromResource(ImageView imageView, String resName, String drawableFilePath) {
        if (imageView == null || TextUtils.isEmpty(drawableFilePath)) {
            return;
        }
        // The image is set from a file Uri, so the view loads the file itself.
        Uri uri = resolveResourceUri(resName, drawableFilePath);
        if (uri != null) {
            imageView.setImageURI(uri);
        }
    }

    /**
     * 使用云资源设置SimpleDraweeView图片
     *
     * @param simpleDraweeView 目标SimpleDraweeView
     * @param resName          云资源名称
     * @param drawableFilePath 图片文件相对路径
     */
    public static void setDraweeImageFromResource(SimpleDraweeView simpleDraweeView, String resName, String drawableFilePath) {
        if (simpleDraweeView == null || TextUtils.isEmpty(drawableFilePath)) {
            return;
        }
        String filePath = resolveResourcePath(resName, drawableFilePath);
        if (!TextUtils.isEmpty(filePath)) {
            // The resolved local path is passed as a plain string rather than a Uri.
            ImageHelper.displayUrl(simpleDraweeView, filePath);
        }
    }
}
