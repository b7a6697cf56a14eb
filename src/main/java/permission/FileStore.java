package permission;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import util.StreamUtils;

/** Whole-file reads and deletes for the push store's saved messages. */
public final class FileStore {

    private FileStore() {
    }

    /** The file's bytes, or null when it does not exist or can't be read. */
    public static byte[] readFile(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            return StreamUtils.readAll(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** Deletes the file; a missing file is no failure, one that stays is. */
    public static void deleteFile(String path) throws IOException {
        File file = new File(path);
        if (file.exists() && !file.delete()) {
            throw new IOException("can't delete " + path);
        }
    }
}
