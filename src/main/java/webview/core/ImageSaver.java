/*
 * Downloads an image over HTTP and saves it as a timestamp-named file in a pictures directory. It
 * then registers the file with the media store and the media scanner. saveImageToGallery returns
 * the absolute path on success, or an empty string on failure after deleting the partial file.
 * readStreamToBytes buffers the whole response body in memory.
 */
package webview.core;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.velreren.basecore.utils.ExceptionUtils;

import com.velreren.baselib.utils.StringCodec;

import storage.StorageUtils;

public class ImageSaver {
    public static String saveImageToGallery(final Context context, String url) {
        String dir_path;
        // From Android Q the app-specific external pictures directory is used; older versions
        // write into a subfolder of the shared public Pictures directory.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File dir = StorageUtils.getExternalFilesDir(context, Environment.DIRECTORY_PICTURES);
            dir_path = dir.getAbsolutePath();
        } else {
            dir_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + "Pictures/iQIYI";
        }

        if (StringCodec.isEmpty(dir_path) || StringCodec.isEmpty(url)) {
            return "";
        }
        File appDir = new File(dir_path);
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String name = Uri.parse(url).getLastPathSegment();
        // The extension is whatever follows the final dot of the last path segment, so photo.png
        // gives png. With no segment or no dot, the extension falls back to jpg.
        String format = name != null && name.contains(".") ? name.substring(name.lastIndexOf(".") + 1) : "jpg";
        // Names are the current milliseconds, and a leftover file with the same name is deleted
        // first.
        final File file = new File(appDir, System.currentTimeMillis() + "." + format);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        HttpURLConnection connection = null;
        try {
            file.createNewFile();
            URL urlConnection = new URL(url);

            connection = (HttpURLConnection) urlConnection.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(6000);
            int responsecode = connection.getResponseCode();
            // Any status other than 200 is treated as failure, and the empty file created above is
            // removed.
            if (responsecode != 200) {
                file.delete();
                return "";
            }
            InputStream inputStream = connection.getInputStream();

            byte[] image = readStreamToBytes(inputStream);
            if (image == null) {
                file.delete();
                return "";
            }
            out = new FileOutputStream(file);
            out.write(image);
            // Closing here puts the bytes on disk before the media store reads the file; the
            // second close in finally has no further effect.
            out.close();
            try {
                // A failed media store insert is only logged; the saved file stays and its path is
                // still returned.
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        file.getAbsolutePath(), file.getName(), null);
            } catch (FileNotFoundException e) {
                ExceptionUtils.printStackTrace(e);
            }

            MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            // Once the scan completes, the resulting content Uri is broadcast with
                            // ACTION_MEDIA_SCANNER_SCAN_FILE.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(uri);
                            context.sendBroadcast(intent);
                        }
                    });

            return file.getAbsolutePath();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            file.delete();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return "";
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 and always closes the input. An
     * IOException while reading yields null, which the caller treats as a failed download.
     */
    public static byte[] readStreamToBytes(InputStream inStream) {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        try {
            while ((len = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, len);
            }
            outStream.close();
        } catch (IOException e) {
            ExceptionUtils.printStackTrace(e);
            return null;
        } finally {
            try {
                inStream.close();
            } catch (IOException e) {
                ExceptionUtils.printStackTrace(e);
            }
        }
        return outStream.toByteArray();
    }

}
