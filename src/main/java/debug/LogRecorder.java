package debug;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * The player's log: the text of the log files in its log folder, oldest name first.
 */
public final class LogRecorder {
    public static final LogRecorder INSTANCE = new LogRecorder();

    private LogRecorder() {
    }

    /** "" when the folder is missing or holds no readable file. */
    public String read(String logDir) {
        if (logDir == null) {
            return "";
        }
        File[] files = new File(logDir).listFiles();
        if (files == null) {
            return "";
        }
        Arrays.sort(files);
        StringBuilder sb = new StringBuilder();
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                sb.append(out.toString("UTF-8"));
            } catch (IOException e) {
                // an unreadable file adds nothing
            }
        }
        return sb.toString();
    }
}
