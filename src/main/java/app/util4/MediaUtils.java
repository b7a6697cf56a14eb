/*
 * Android helpers for media and input: drawing a Drawable into a Bitmap, resolving a picked Uri to
 * a path, copying that content into the app cache on Android 10 and later, showing or hiding the
 * soft keyboard, launching the system image picker, and mapping a gender code to text.
 * getFilePathFromUri feeds copyUriToCache, which reads bytes through readStreamToBytes and writes
 * them with writeBytesToFile; the resolved path only supplies the cache file name. Most I/O
 * failures are printed and reported as null or false.
 */
package app.util4;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import app.permission.PermissionHelper;

import com.iqiyi.ishow.utils.StringUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaUtils {

    /**
     * 把Drawable对象转换为Bitmap对象
     *
     * @param drawable 传入Drawable对象
     * @param width    Bitmap的宽
     * @param height   Bitmap的高
     */
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        Rect bounds = new Rect();
        // Bounds the drawable already has win over width and height. Only empty bounds are
        // replaced, using the larger of the requested and intrinsic size; an intrinsic size of -1,
        // meaning none, lets the requested size win.
        drawable.copyBounds(bounds);
        if (bounds.isEmpty()) {
            bounds.set(
                0,
                0,
                Math.max(width, drawable.getIntrinsicWidth()),
                Math.max(height, drawable.getIntrinsicHeight())
            );
            // This changes the drawable itself, so later draws elsewhere use these bounds too.
            drawable.setBounds(bounds);
        }

        // createBitmap rejects a zero or negative size, so each axis needs a positive requested or
        // intrinsic size.
        Bitmap bitmap = Bitmap.createBitmap(
            bounds.width(),
            bounds.height(),
            Bitmap.Config.ARGB_8888
        );
        // 创建一个画板
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 根据uri获取文件路径
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = null;
        String scheme = uri.getScheme();
        if (scheme == null) {
            // A scheme-less or file Uri already carries the path. Only content Uris are looked up,
            // and any other scheme resolves to null.
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        path = cursor.getString(index);
                    } else {
                        path = null;
                    }
                }
                // Closed on both branches so no cursor is leaked.
                cursor.close();
            } else {
                if (cursor != null) {
                    cursor.close();
                }
                path = null;
            }
        } else {
            path = null;
        }
        // android 10及以上把文件复制到app缓存中，返回缓存文件的路径
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // On Q and later the copy always replaces the plain path. A content Uri with no DATA
            // column gives a blank path, which makes the copy return null.
            return copyUriToCache(context, uri, path);
        }
        return path;
    }

    /**
     * @param context 上下文
     * @param uri     文件的uri地址
     * @param path    因为path含有的有效信息是文件名，所以用path可以为了获取文件名
     * @return 缓存文件的-路径
     */
    public static String copyUriToCache(Context context, Uri uri, String path) {
        // The path is needed only for its file name, so a blank path ends here.
        if (context == null || StringUtils.isBlank(path)) {
            return null;
        }
        ParcelFileDescriptor pfd = null;
        try {
            String newPath = null;
            pfd = context.getContentResolver().openFile(uri, "r", null);
            if (pfd == null) {
                return null;
            }
            //pfd.getFileDescriptor() 获取的是文件描述符
            InputStream inputStream = new FileInputStream(pfd.getFileDescriptor());
            // getStatSize returns -1 when the size is unknown, which makes readStreamToBytes fall
            // back to a 4 KB chunk. Either way, the whole content is held in memory.
            byte[] inputBuffers = readStreamToBytes(inputStream, (int) pfd.getStatSize());
            // The last segment becomes the cache file name, so "/x/DCIM/a.jpg" gives "a.jpg". Two
            // sources with the same name overwrite each other in the cache.
            String[] fileNameArrays = path.split("/");
            // split drops trailing empty strings, so a path made only of slashes, such as "/",
            // gives an empty array.
            if (fileNameArrays.length == 0) {
                return null;
            }
            String newFileName = fileNameArrays[fileNameArrays.length - 1];
            File newFile = new File(context.getCacheDir(), newFileName);
            if (writeBytesToFile(newFile, inputBuffers)) {
                newPath = newFile.getAbsolutePath();
            }
            // Null when the write failed. The input stream was already closed by
            // readStreamToBytes, and the descriptor is closed below.
            return newPath;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (pfd != null) {
                    //必要要运行之后把流关闭
                    pfd.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 将buffer写到文件file中并保存。
     *
     * @param file   文件
     * @param buffer 要写入的字节
     */
    public static boolean writeBytesToFile(File file, byte[] buffer) {
        BufferedOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so the file ends up holding only this
            // buffer.
            fos = new BufferedOutputStream(
                new FileOutputStream(file)
            );
            fos.write(buffer);
            fos.flush();
            // true is reached only after both write and flush succeed.
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 读取流内容并返回字节数组。
     *
     * @param is 输入流
     * @param size length
     */
    public static byte[] readStreamToBytes(InputStream is, int size) {
        // A null stream yields an empty array instead of failing.
        if (is == null) {
            return new byte[0];
        }
        int count;
        // 4k
        byte[] b = new byte[size <= 0 ? 4 * 1024 : size];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            while ((count = is.read(b)) >= 0) {
                // 每次写入存储流中的字节数
                outStream.write(b, 0, count);
            }
        } catch (IOException e) {
            // After an IOException, the bytes read so far are still returned, so the result may be
            // partial.
            e.printStackTrace();
        } finally {
            try {
                // The stream is always closed here, so callers must not reuse it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return outStream.toByteArray();
    }

    /**
     * 隐藏键盘
     * @param view 依赖
     */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Skipped when no input method is active. The window token only needs the view to be
        // attached.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 显示键盘
     * @param view 依赖
     */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        // Focus comes first so the input method has this view as its target.
        view.requestFocus();
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 选择图片
     * @param activity 上下文
     * @param resultCode 请求码
     */
    public static void pickImage(Activity activity, int resultCode) {
        if (activity == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_PICK);
            intent.setType("image/*");

            // resultCode is passed as the request code that comes back in onActivityResult. A
            // failure to launch, such as no picker app, is printed.
            activity.startActivityForResult(intent, resultCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择图片，Fragment版本，可验证SD卡写入权限
     *
     * @param fragment        上下文
     * @param resultCode      请求码
     * @param permissionCode  申请SD卡写入权限的请求码
     */
    public static void pickImageFragment(Fragment fragment, int resultCode, int permissionCode) {
        if (fragment == null || fragment.getContext() == null || fragment.getActivity() == null) {
            return;
        }

        boolean hasAuthSdcard = PermissionHelper.isGranted(
            fragment.getContext(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        );

        // 未获取到权限就申请一下
        if (!hasAuthSdcard) {
            // Only asks for permission and returns. The caller must handle the permission result
            // under permissionCode and call this again to open the picker.
            fragment.requestPermissions(new String[] {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            }, permissionCode);
            return;
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_PICK);
        intent.setType("image/*");

        // The result is delivered to the fragment's onActivityResult with resultCode.
        fragment.startActivityForResult(intent, resultCode);
    }

    /**
     * 根据gender返回性别文字
     *
     * @param gender gender
     * @return 1是男，其他是女
     */
    public static String getGenderText(String gender) {
        // Only the exact string "1" maps to male; null and every other value map to female.
        return "1".equals(gender) ? "男" : "女";
    }

}
