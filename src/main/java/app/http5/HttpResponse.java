/*
 * Immutable result of an HTTP call in one of three shapes: bytes held in memory, an open
 * InputStream, or a url or file path pointing at the content. Each full constructor nulls the
 * fields of the other shapes, so at most one of body, stream and url is set. The shorter
 * constructors fill in status 200, not from cache, and a contentLength of -1.
 */
package app.http5;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@SuppressWarnings("WeakerAccess")
public class HttpResponse {
    public final int statusCode;
    /**
     * Whatever the caller passes, -1 from the short constructors; it is kept apart from length,
     * which the constructors fill separately.
     */
    public final long contentLength;
    public final long length;
    public final boolean fromCache;
    public final Map<String, String> headers;
    public final byte[] body;
    public final InputStream stream;
    public final String message;
    public final String contentType;
    public final String url;
    public final Map<String, List<String>> trailers;
    public final String mimeType;

    public HttpResponse(byte[] data) {
        this(200, data, Collections.emptyMap(), false, -1, null, null, null, null);
    }

    public HttpResponse(byte[] data, Map<String, String> headers) {
        this(200, data, headers, false, -1, null, null, null, null);
    }

    /** A stored answer: its bytes and their content type. */
    public HttpResponse(byte[] data, String contentType) {
        this(200, data, Collections.<String, String>emptyMap(), false, -1, null, contentType, null, null);
    }

    /** A stored text answer: its UTF-8 bytes, content type and the headers it came with. */
    public HttpResponse(String text, String contentType, Map<String, List<String>> headers) {
        // A null text gives a null body and so a length of 0, and the headers collapse to their
        // first values.
        this(200, text == null ? null : text.getBytes(java.nio.charset.StandardCharsets.UTF_8), firstValues(headers),
                false, -1, null, contentType, null, null);
    }

    /**
     * Keeps the first value of each header in the map's iteration order, skipping null keys, null
     * lists and empty lists; a null map yields an empty map. For example {Accept: [a, b], Vary:
     * []} becomes {Accept: a}.
     */
    private static Map<String, String> firstValues(Map<String, List<String>> headers) {
        Map<String, String> map = new java.util.LinkedHashMap<>();
        if (headers != null) {
            for (Map.Entry<String, List<String>> e : headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null && !e.getValue().isEmpty()) {
                    map.put(e.getKey(), e.getValue().get(0));
                }
            }
        }
        return map;
    }

    /**
     * The path is stored in url and fileSize becomes length, while contentLength stays -1.
     */
    public HttpResponse(String path, Map<String, String> headers, long fileSize) {
        this(200, path, headers, false, -1, fileSize, null, null, null, null);
    }

    public HttpResponse(int statusCode, byte[] body, Map<String, String> headers, boolean fromCache, long contentLength,
            String message, String contentType, Map<String, List<String>> trailers, String mimeType) {
        this.statusCode = statusCode;
        this.body = body;
        this.headers = headers;
        this.fromCache = fromCache;
        this.contentLength = contentLength;
        this.stream = null;
        // Length comes from the array itself here, whereas the stream and url constructors take it
        // as an argument.
        this.length = body == null ? 0 : body.length;
        this.message = message;
        this.contentType = contentType;
        this.url = null;
        this.trailers = trailers;
        this.mimeType = mimeType;
    }

    public HttpResponse(int statusCode, InputStream stream, Map<String, String> headers, boolean fromCache, long contentLength, long length,
            Map<String, List<String>> trailers, String mimeType) {
        this.statusCode = statusCode;
        this.body = null;
        this.headers = headers;
        this.fromCache = fromCache;
        this.contentLength = contentLength;
        this.stream = stream;
        this.length = length;
        this.message = null;
        this.contentType = null;
        this.url = null;
        this.trailers = trailers;
        this.mimeType = mimeType;
    }

    public HttpResponse(int statusCode, String url, Map<String, String> headers, boolean fromCache, long contentLength, long length,
            String message, String contentType, Map<String, List<String>> trailers, String mimeType) {
        this.statusCode = statusCode;
        this.body = null;
        this.headers = headers;
        this.fromCache = fromCache;
        this.contentLength = contentLength;
        this.stream = null;
        this.length = length;
        this.message = message;
        this.contentType = contentType;
        this.url = url;
        this.trailers = trailers;
        this.mimeType = mimeType;
    }

    public boolean isSuccessful() {
        // True only for 2xx codes: 204 passes, while 199 and 304 fail.
        return statusCode >= 200 && statusCode < 300;
    }
}
