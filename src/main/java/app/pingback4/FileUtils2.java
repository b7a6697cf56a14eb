/*
 * Text I/O helpers for pingback data. They read a file, an asset or a gzip-compressed asset into a
 * string, write a string to a file and locate the "pingback" directory under internal files.
 * readFile and readAssetText share readStream, and readAssetGzipText uses unzipStream. Readers
 * decode with InputStreamReader's default charset. Errors are logged and turned into ""
 * (readFile), null (the asset readers, readStream, unzipStream) or false (writeFile). Streams are
 * closed through FileIoUtils.closeQuietly in finally blocks.
 */
package app.pingback4;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

import app.util6.FileIoUtils;
import util.log2.LogHelper;

/**
 * 读写文件的基础类。
 *
 */
public class FileUtils2 {
    /**
     * 读取数据文件。
     *
     * @param file 要读取的文件。
     * @return 读取的数据。
     */
    public static String readFile(File file) {
        // A null or missing file returns "" without opening a stream.
        if (file == null || !file.exists())
            return "";

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            // readStream catches its own read errors and returns null, so readFile can return
            // null; the catch below only sees failures to open the file.
            return readStream(in);
        } catch (IOException e) {
            LogHelper.warnThrowable("FileUtils", e);
        } finally {
            FileIoUtils.closeQuietly(in);
        }

        return "";
    }

    /**
     * Read assets text.
     *
     * @param context  context to get assets
     * @param fileName name of the file in assets folder
     * @return text read from assets.
     */
    public static String readAssetText(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            return readStream(in);
        } catch (FileNotFoundException ignore) {
        } catch (IOException e) {
            LogHelper.warnThrowable("FileUtils", e);
        } finally {
            FileIoUtils.closeQuietly(in);
        }

        return null;
    }

    /**
     * 读取asset中的gzip文件。
     *
     * @param context  context to get assets.
     * @param fileName name of the file in assets folder.
     * @return 从asset中读出来的数据。
     */
    public static String readAssetGzipText(Context context, String fileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            // Like readAssetText, except that the stream is decompressed as gzip before decoding.
            return unzipStream(in);
        } catch (FileNotFoundException ignore) {
        } catch (IOException e) {
            LogHelper.warnThrowable("FileUtils", e);
        } finally {
            FileIoUtils.closeQuietly(in);
        }

        return null;
    }

    public static String unzipStream(InputStream in) {
        // nanoTime is taken only when debug logging is on; it is used solely for the elapsed-time
        // log below.
        long beginTime = LogHelper.isDebugEnabled() ? System.nanoTime() : 0L;
        GZIPInputStream gzipHandle = null;
        InputStreamReader reader = null;
        StringWriter writer = null;
        String result = null;

        try {
            // The GZIPInputStream constructor reads the gzip header at once, so non-gzip input
            // fails here with an IOException and yields null.
            gzipHandle = new GZIPInputStream(in);
            reader = new InputStreamReader(gzipHandle);
            writer = new StringWriter();
            char[] buffer = new char[1024 * 4];
            int n = 0;
            // Copies 4096 chars at a time until read reports -1 for end of stream.
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }
            result = writer.toString();

            if (LogHelper.isDebugEnabled()) {
                LogHelper.verbose("FileUtils", "Unzip from assets costs  :", (System.nanoTime() - beginTime));
            }
        } catch (IOException e) {
            LogHelper.warnThrowable("FileUtils", e);
        } finally {
            // Closing the gzip stream also closes the wrapped input; closeQuietly suppresses
            // errors from the repeated closes.
            FileIoUtils.closeQuietly(gzipHandle);
            FileIoUtils.closeQuietly(reader);
            FileIoUtils.closeQuietly(writer);
        }

        return result;
    }

    /**
     * Read data from stream.
     *
     * @param in stream to read data.
     * @return data read from stream.
     */
    public static String readStream(InputStream in) {
        StringWriter writer = null;
        InputStreamReader reader = null;
        String result = null;
        try {
            writer = new StringWriter();
            // Decodes with the default charset and buffers the whole content in memory.
            reader = new InputStreamReader(in);
            char[] buffer = new char[1024 * 4];
            int n = 0;
            while (-1 != (n = reader.read(buffer))) {
                writer.write(buffer, 0, n);
            }

            result = writer.toString();
        } catch (IOException e) {
            LogHelper.warnThrowable("FileUtils", e);
        } finally {
            // Closing the reader also closes the caller's stream, so the caller must not reuse it.
            FileIoUtils.closeQuietly(reader);
            FileIoUtils.closeQuietly(writer);
        }
        return result;
    }

    /**
     * 将数据写入指定的文件。
     *
     * @param data 要写入的数据。
     * @param file 要写入的文件。
     * @return result of writing data. Returns {@code true} if write successfully, or {@code false}.
     */
    public static boolean writeFile(String data, File file) {
        // Null data or a null file fails at once with false.
        if (data == null || file == null) return false;

        Reader reader = null;
        Writer writer = null;
        FileWriter fwriter = null;
        try {
            // Missing parent directories are created first; if that fails, the FileWriter below
            // throws and the method returns false.
            if (file.getParentFile() != null && !file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }

            char[] buf = new char[1024 * 4];
            // FileWriter opened without append truncates any existing content, so the file ends up
            // holding exactly data.
            fwriter = new FileWriter(file);
            reader = new BufferedReader(new StringReader(data));
            writer = new BufferedWriter(fwriter);
            int read;
            while ((read = reader.read(buf)) != -1) {
                writer.write(buf, 0, read);
            }
            writer.flush();
            return true;
        } catch (Throwable e) {
            LogHelper.warnThrowable("FileUtils", e);
        } finally {
            FileIoUtils.closeQuietly(reader);
            FileIoUtils.closeQuietly(writer);
            FileIoUtils.closeQuietly(fwriter);
        }
        return false;
    }

    /**
     * 获取内部存储中存放pingback数据的文件夹。文件夹返回之后不保证一定存在。
     *
     */
    public static File getPingbackDir(Context context) {
        if (null == context) return null;

        // The directory is only named here, not created; writeFile creates it on first write.
        return new File(context.getFilesDir(), "pingback");
    }
}
