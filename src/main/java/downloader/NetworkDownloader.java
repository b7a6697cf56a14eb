package downloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches an image's bytes over the network for the legacy image loader (app.http6.OkHttpFetcher).
 */
public interface NetworkDownloader {

    /** Blocking fetch; null when the request fails or has no body. */
    InputStream fetchStream(String url);

    void fetchAsync(String url, DownloadCallback callback);

    interface DownloadCallback {
        /** The body stream and its length. */
        void onResponse(InputStream stream, int contentLength) throws IOException;

        void onFailure(Throwable e);
    }
}
