/*
 * Reads and writes small text files on external storage, switching on
 * StorageUtils.isScopedStorage. With scoped storage it goes through MediaStore, finding or
 * inserting an entry from the file's name and its path relative to the external storage root.
 * Otherwise it uses plain file readers and writers. Errors are printed and swallowed, so a read
 * yields "" or the text read so far, and a write may silently do nothing.
 */
package app.util6;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import storage.StorageUtils;

public class FileIoUtils {

    /**
     * Accepts null and prints an IOException instead of throwing it, so it can run in finally
     * blocks without replacing an earlier exception.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * A missing file gives "". Lines are joined without separators, so "ab\ncd\n" reads as "abcd",
     * and after an IOException the text read so far is returned.
     */
    public static String readFileText(Context context, File file) {
        if (!file.exists()) {
            return "";
        }
        String result = "";
        if (StorageUtils.isScopedStorage()) {
            return readTextFromMediaStore(context, file);
        } else {
            StringBuilder sb = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(reader);
            }
            result = sb.toString();
        }
        return result;
    }

    /**
     * Strips the external storage root and the separator after it, so
     * "/storage/emulated/0/Download/.ids" becomes "Download/.ids" when that is the root. Paths
     * outside the root come back absolute, and the fixed root is used only if Environment returns
     * null.
     */
    public static String getRelativePath(File file) {
        String rootPath = "/storage/emulated/0";

        File sdcard = Environment.getExternalStorageDirectory();
        if(sdcard != null){
            rootPath = sdcard.getAbsolutePath();
        }

        String path = file.getAbsolutePath();
        if (path.startsWith(rootPath)) {
            path = path.substring(rootPath.length() + 1);
        }
        return path;
    }

    /**
     * Opens the file read-only through the content resolver at getMediaUri's URI and joins lines
     * without separators, as readFileText does. Any exception yields the text read so far.
     */
    public static String readTextFromMediaStore(Context context, File file) {
        Uri uri = getMediaUri(context, file);
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return sb.toString();
            }
            reader = new BufferedReader(new FileReader(parcelFileDescriptor.getFileDescriptor()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(reader);
        }
        return sb.toString();
    }

    public static Uri getMediaUri(Context context, File file) {
        String relativePath = getRelativePath(file.getParentFile()) + "/";
        ContentResolver contentResolver = context.getContentResolver();
        Uri externalContentUri = MediaStore.Files.getContentUri("external");
        Uri uri;
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(externalContentUri, null, "relative_path=? and _display_name=? ", new String[]{relativePath, file.getName()}, null);
            if (cursor != null && cursor.moveToNext()) {
                int _id = cursor.getInt(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                uri = MediaStore.Files.getContentUri("external", _id);
            } else {
                uri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        } finally {
            closeQuietly(cursor);
        }
        return uri;
    }

    /**
     * Creates missing parent directories first. Without scoped storage, FileWriter replaces any
     * existing content; with it, the text goes to a MediaStore entry instead.
     */
    public static void writeFileText(Context context, File file, String text) {

        File parentFile = file.getParentFile();
        if (!parentFile.exists()) {
            //TODO 判断是否创建成功？
            parentFile.mkdirs();
        }
        if (StorageUtils.isScopedStorage()) {
            writeTextToMediaStore(context, file, text);
        } else {
            BufferedWriter writer = null;
            try {
                if (!file.exists()) {
                    file.createNewFile();
                }
                writer = new BufferedWriter(new FileWriter(file));
                writer.write(text);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(writer);
            }
        }
    }

    /**
     * Always inserts a new MediaStore row rather than looking one up through getMediaUri, using
     * the file's name, its relative parent path and the fixed title "id". If the insert or opening
     * the descriptor returns null, nothing is written.
     */
    public static void writeTextToMediaStore(Context context, File file, String text) {
        String relativePath = getRelativePath(file.getParentFile()) + "/";
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/plain");
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        contentValues.put(MediaStore.MediaColumns.TITLE, "id");
        contentValues.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_NONE);
        contentValues.put(MediaStore.Files.FileColumns.RELATIVE_PATH, relativePath);
        Uri external = MediaStore.Files.getContentUri("external");
        ContentResolver contentResolver = context.getContentResolver();
        BufferedWriter writer = null;
        try {
            Uri insert = contentResolver.insert(external, contentValues);
            if (insert == null) {
                return;
            }
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(insert, "w");
            if (parcelFileDescriptor == null) {
                return;
            }
            writer = new BufferedWriter(new FileWriter(parcelFileDescriptor.getFileDescriptor()));
            writer.write(text);
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(writer);
        }
    }
}
