package common;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends a log text to a file, making its folder; a failed write is dropped. */
public final class FileLogger {

    public static void write(String content, String path) {
        if (content == null || path == null) {
            return;
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
