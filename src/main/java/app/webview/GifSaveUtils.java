/*
 * Downloads a GIF over HTTP and writes it to a file named by the current time, either in a
 * pictures folder, where it is also added to the media store and scanned, or in an app-internal
 * cache folder. Both save methods open a GET connection with 6-second connect and read timeouts,
 * read the whole body into memory through readStreamFully, then write it in one call. They return
 * the file's absolute path on success and an empty string on any handled failure, so callers test
 * for emptiness instead of catching exceptions.
 */
package app.webview;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.velreren.baselib.utils.StringCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.log3.Logger2;

import storage.StorageUtils;

public class GifSaveUtils
{
    /**
     * Reads to end of stream in 1024-byte chunks. On IOException it returns whatever was read so
     * far, and the input stream is closed.
     */
    public static byte[] readStream(final InputStream inputStream) {
        final byte[] b = new byte[1024];
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            while (true) {
                final int read = inputStream.read(b);
                if (read == -1) {
                    break;
                }
                byteArrayOutputStream.write(b, 0, read);
            }
            byteArrayOutputStream.close();
            inputStream.close();
        }
        catch (IOException e) {
            Logger2.logException("GifSaveUtils", e);
            try {
                inputStream.close();
            }
            catch (IOException ignored) {
            }
        }
        return byteArrayOutputStream.toByteArray();
    }

    /**
     * Unlike readStream, lets an IOException escape so a broken download fails the save instead of
     * writing a truncated body; the finally block closes the stream on both paths.
     */
    private static byte[] readStreamFully(final InputStream inputStream) throws IOException {
        try {
            final byte[] b = new byte[1024];
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int read;
            while ((read = inputStream.read(b)) != -1) {
                byteArrayOutputStream.write(b, 0, read);
            }
            return byteArrayOutputStream.toByteArray();
        }
        finally {
            inputStream.close();
        }
    }
    
    /**
     * The folder depends on the platform level: the app's Pictures area from API 29, and a nested
     * VideoApp folder under the public Pictures directory before it.
     */
    public static String saveGifToPictures(final Context context, final String url) {
        String str;
        if (Build.VERSION.SDK_INT >= 29) {
            str = StorageUtils.getExternalDir(context, "Pictures").getAbsolutePath();
        }
        else {
            str = Environment.getExternalStoragePublicDirectory("Pictures").getAbsolutePath() + File.separator + "Pictures/VideoApp";
        }
        // An empty directory path ends the call before any file or network work.
        if (StringCodec.isEmpty(str)) {
            return "";
        }
        final File file = new File(str);
        if (!file.exists()) {
            file.mkdirs();
        }
        // The name is the current time in milliseconds plus .gif; an existing file with that name,
        // such as one saved in the same millisecond, is deleted first.
        final File file2 = new File(file, System.currentTimeMillis() + ".gif");
        if (file2.exists()) {
            file2.delete();
        }
        FileOutputStream fileOutputStream = null;
        try {
            file2.createNewFile();
            // A malformed URL raises MalformedURLException, a subclass of IOException, so it also
            // ends in the empty-string result of the catch below.
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(6000);
            // Any status other than 200 returns an empty string before the body is read.
            if (httpURLConnection.getResponseCode() != 200) {
                return "";
            }
            final byte[] bytes = readStreamFully(httpURLConnection.getInputStream());
            fileOutputStream = new FileOutputStream(file2);
            fileOutputStream.write(bytes);
            fileOutputStream.close();
            // insertImage adds a copy to the media store; a FileNotFoundException there is only
            // printed, and the save still returns the path.
            try {
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file2.getAbsolutePath(), file2.getName(), null);
            }
            catch (FileNotFoundException ex) {
                ex.printStackTrace();
            }
            // When the scanner has indexed the file, the callback broadcasts the scanner intent
            // carrying the content uri it produced.
            MediaScannerConnection.scanFile(context, new String[] { file2.getAbsolutePath() }, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri data) {
                    final Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                    intent.setData(data);
                    context.sendBroadcast(intent);
                }
            });
            return file2.getAbsolutePath();
        }
        catch (IOException ex) {
            Logger2.logException("GifSaveUtils", ex);
            return "";
        }
        finally {
            // Closes the stream when write throws before the explicit close above; after a normal
            // close this second close changes nothing.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                }
                catch (IOException ex) {
                    Logger2.logMessage(ex.getMessage());
                }
            }
        }
    }
    
    /**
     * Same download-and-write flow as saveGifToPictures, but into the internal webview/gifPic
     * directory, with no media registration and no empty-path check.
     */
    public static String saveGifToCache(final Context context, final String url) {
        final File dir = StorageUtils.getInternalDir(context.getApplicationContext(), "webview/gifPic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final File file = new File(dir, System.currentTimeMillis() + ".gif");
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream outputStream = null;
        try {
            file.createNewFile();
            final HttpURLConnection httpURLConnection = (HttpURLConnection)new URL(url).openConnection();
            httpURLConnection.setRequestMethod("GET");
            httpURLConnection.setConnectTimeout(6000);
            httpURLConnection.setReadTimeout(6000);
            if (httpURLConnection.getResponseCode() != 200) {
                return "";
            }
            final byte[] bytes = readStreamFully(httpURLConnection.getInputStream());
            outputStream = new FileOutputStream(file);
            outputStream.write(bytes);
            // The finally block closes the stream before the caller receives this path, so the
            // file is complete by then.
            return file.getAbsolutePath();
        }
        catch (IOException ex) {
            // Only the exception message is logged here, while saveGifToPictures logs the whole
            // exception.
            Logger2.logMessage(ex.getMessage());
            return "";
        }
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ex) {
                    Logger2.logMessage(ex.getMessage());
                }
            }
        }
    }
}
