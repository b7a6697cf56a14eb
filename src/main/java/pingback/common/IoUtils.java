package pingback.common;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing streams without letting a failure to close reach the caller.
 */
public final class IoUtils {

    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
