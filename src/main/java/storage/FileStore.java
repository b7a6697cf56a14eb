package storage;

import java.io.Closeable;
import java.io.IOException;

/**
 * File helpers of the local stores.
 */
public class FileStore {

    /** Closes the stream; a null stream or a failing close is ignored. */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
