package app.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small text files under the app's cache folder (content_cache/...), written whole and read whole.
 */
public final class FileCache {

    private FileCache() {
    }

    /** The file name under the cache folder dir; the folder is made when missing. */
    public static File getFile(Context context, String dir, String name) {
        File folder = new File(context.getCacheDir(), dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, name);
    }

    /** Replaces the file's text; false when it cannot be written. */
    public static boolean write(String content, String path) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(path, false);
            out.write((content == null ? "" : content).getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            FileStore.close(out);
        }
    }

    /** The file's text, or null when it cannot be read. */
    public static String read(File file) {
        return readText(file, null);
    }

    /** The file's text, or fallback when it is missing or cannot be read. */
    public static String readText(File file, String fallback) {
        if (file == null || !file.isFile()) {
            return fallback;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return fallback;
        } finally {
            FileStore.close(in);
        }
    }
}
