/*
 * File helpers that read a text file into one string, a list of non-empty lines, or '#'-separated
 * tokens, and write a byte array to a file. Each reader opens its own BufferedReader and closes it
 * in a finally block, either inline or through closeQuietly. Only readLines throws; the other
 * methods catch errors and return null, partial data or nothing.
 */
package app.support;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FileUtils2 {

    /**
     * Read the file contents and return the content of the string.
     *
     * @param filePath file path
     *
     * @return String The file content with line breaks removed, null when the file is missing or empty,
     * or the content read so far when an exception occurs
     */
    public static String readFile(String filePath) {
        File file = new File(filePath);
        // Missing and zero-length files both give null, so callers cannot tell them apart. A file
        // holding only line breaks passes this check and yields an empty string.
        if (!file.exists() || file.length() == 0) {
            return null;
        }

        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            String line;
            // readLine strips line terminators and they are not added back, so a file containing
            // "a\nb\n" comes back as "ab".
            while (null != (line = reader.readLine())) {
                buffer.append(line);
            }
        } catch (Exception e) {
            // the content read so far is returned
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return buffer.toString();
    }

    /**
     * Accepts null and swallows IOException, so it can sit in finally blocks without replacing an
     * exception thrown earlier.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ioe) {
        }
    }


    /**
     * write byte data to file, creating the file if needed.
     *
     * @param filePath target file path
     * @param data bytes to write
     */
    public static void writeFile(String filePath, byte[] data) {
        FileOutputStream fos = null;
        try {
            File file = new File(filePath);
            if (!file.exists()) {
                // createNewFile throws IOException when the parent directory is missing; that
                // exception is printed in the catch below and nothing is written.
                file.createNewFile();
            }
            // FileOutputStream opened without append truncates the file, so existing content is
            // replaced rather than extended.
            fos = new FileOutputStream(file);
            fos.write(data);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static String[] readSplitFile(String pkg) {
        StringBuffer buffer = new StringBuffer();
        boolean state = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (state) {
            // The target is <Downloads>/<pkg>/files/corefile/<pkg> on public external storage,
            // with pkg used both as the directory name and as the file name.
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), pkg + "/files/corefile" + File.separator);

            BufferedReader reader = null;
            try {
                File file = new File(dir, pkg);
                // This check sits inside the try, so the early null return still passes through
                // the finally block, where reader is still null.
                if (!file.exists() || file.length() == 0) {
                    return null;
                }
                reader = new BufferedReader(new FileReader(file));
                String line;
                while (null != (line = reader.readLine())) {
                    buffer.append(line);
                    BiLogger.logDebug("FileUtils",line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (null != reader) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Lines are joined with no separator before splitting, so the lines "a#b" and "#c"
            // give [a, b, c]. split drops trailing empty tokens. If reading failed, the text read
            // so far is split anyway, which gives [""] when nothing was read.
            String[] pkgs = buffer.toString().split("#");
            BiLogger.logDebug("FileUtils",buffer.toString());
            return pkgs;
        }

        return null;
    }


    public static List<String> readLines(String filePath) throws IOException {
        List<String> lines = new ArrayList<>();
        File file = new File(filePath);
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new FileReader(file));

            String line;
            while((line = reader.readLine()) != null) {
                // Empty lines are skipped, but lines holding only whitespace are kept.
                if(!line.isEmpty()) {
                    lines.add(line);
                }
            }

        } catch (Exception e) {
            // Any failure is wrapped, including FileNotFoundException for a missing file, so
            // callers only have to handle IOException.
            throw new IOException(e);
        } finally {
            closeQuietly(reader);
        }

        return lines;
    }



}
