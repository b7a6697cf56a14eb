package files;

import java.io.File;

public class FileUtils {

    /** The file's length in bytes; 0 for a null path or a missing file. */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0L;
        }
        File file = new File(path);
        return file.isFile() ? file.length() : 0L;
    }
}
