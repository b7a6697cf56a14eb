package app.util4;

import android.content.Context;
import android.os.Environment;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * The app's own directories and small file chores.
 */
public final class FileUtils2 {

    private FileUtils2() {
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getInternalFilesDir(Context context) {
        return context.getFilesDir();
    }

    /** The app's files directory on external storage where asked for and mounted, else the internal one. */
    public static File getFilesDir(Context context, boolean preferExternal) {
        if (preferExternal && isExternalStorageMounted()) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external;
            }
        }
        return getInternalFilesDir(context);
    }

    public static String getFilesDirPath(Context context) {
        return getFilesDir(context, true).getAbsolutePath();
    }

    /** The path of an image file of the given name in the app's images directory. */
    public static String getImageFilePath(Context context, String fileName) {
        File dir = new File(getFilesDir(context, true), "images");
        dir.mkdirs();
        return new File(dir, fileName).getAbsolutePath();
    }

    /** Makes the directory where it is missing and hands its path back. */
    public static String ensureDirectory(String path) {
        new File(path).mkdirs();
        return path;
    }

    /** Closes the stream, if any, and ignores a failure to close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean pathExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a directory with all it holds. */
    public static boolean deleteFileRecursive(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFileRecursive(child);
            }
        }
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        return deleteFileRecursive(dir);
    }

    /** Writes the text to the file at path, replacing what it held. */
    public static boolean writeTextToFile(String text, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(text);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
