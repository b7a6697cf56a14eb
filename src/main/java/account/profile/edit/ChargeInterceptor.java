package account.profile.edit;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The avatar editor's temp image: where a photo or a picked image is kept before it is cropped
 * and uploaded, and what is done to it on the way.
 */
public class ChargeInterceptor {

    /** The longest side that an avatar is decoded to before it is saved for upload. */
    private static final int MAX_SIDE = 1024;

    /** A jpg named after the page in the app's external cache (the internal cache without one). */
    public static String getTempImagePath(Context context, String name) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return new File(dir, name + ".jpg").getAbsolutePath();
    }

    /** The file's uri; null for a null path. */
    public static Uri getImageUri(Context context, String path) {
        return path == null ? null : Uri.fromFile(new File(path));
    }

    public static boolean imageExists(Uri uri) {
        return uri != null && uri.getPath() != null && new File(uri.getPath()).exists();
    }

    /** Lets each app that can take the intent read and write the uri (the camera writes the photo there). */
    public static void grantUriPermission(Context context, Intent intent, Uri uri) {
        if (uri == null) {
            return;
        }
        List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo app : apps) {
            context.grantUriPermission(app.activityInfo.packageName, uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
    }

    /** Copies the stream into the file, replacing it; a failed copy leaves what was written. */
    public static void writeStreamToFile(String path, InputStream in) {
        try (OutputStream out = new FileOutputStream(path)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Turns a camera photo upright as its EXIF orientation says, saving it over itself. */
    public static void handleCapturedImage(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees == 0) {
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                return;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            try (OutputStream out = new FileOutputStream(path)) {
                rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The image scaled down by powers of two until its longest side is at most 1024; null when unreadable. */
    public static Bitmap decodeBitmap(Context context, String path) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void deleteTempImage(Context context, String name) {
        File file = new File(getTempImagePath(context, name));
        if (file.exists()) {
            file.delete();
        }
    }
}
