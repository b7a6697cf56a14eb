/*
 * An IOException that keeps the request's ResponseCallback, its URI, the response headers and a
 * count of bytes loaded, and wraps a cause. Each is a public final field set once in the
 * constructor; the headers map each name to its list of values.
 */
package drm;

import android.net.Uri;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import upstream.ResponseCallback;

public final class HttpResponseException extends IOException {

    public final ResponseCallback dataSpec;

    /**
     * The uri of the request.
     */
    public final Uri uri;

    /**
     * The response headers.
     */
    public final Map<String, List<String>> responseHeaders;

    public final long bytesLoaded;

    public HttpResponseException(
            ResponseCallback dataSpec,
            Uri uri,
            Map<String, List<String>> responseHeaders,
            long bytesLoaded,
            Throwable cause) {
        super(cause);
        this.dataSpec = dataSpec;
        this.uri = uri;
        this.responseHeaders = responseHeaders;
        this.bytesLoaded = bytesLoaded;
    }
}
