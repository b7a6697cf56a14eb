/*
 * Collects metadata about one HTTP exchange: status, sizes, headers, body stream and content
 * encoding, plus an HTTP version and a scheme code derived from OkHttp types. Both setters
 * overwrite their field on every call, so the last call wins.
 */
package app.http5;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;

/**
 * Holds network info from an http call.
 */
@SuppressWarnings("WeakerAccess")
public class ConnectionInfo {
    public @Nullable String httpVersion = null; // 1.0, 1.1, 2.0
    public int statusCode;
    public long length;
    public @Nullable String scheme; // 1: http, 2: https
    public @Nullable String host;
    public @Nullable String contentEncoding;
    public @Nullable InputStream stream;
    public @Nullable Map<String, List<String>> headers;
    /**
     * Defaults to an immutable empty map, so callers must assign a new map instead of putting
     * entries into this one.
     */
    public @NonNull
    Map<String, String> extraHeaders = Collections.emptyMap();

    public ConnectionInfo(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setProtocol(Protocol protocol) {
        switch (protocol) {
            case HTTP_1_0:
                httpVersion = "1.0";
                break;
            case HTTP_1_1:
                httpVersion = "1.1";
                break;
            case HTTP_2:
                httpVersion = "2.0";
                break;
            // Other Protocol values, such as H2_PRIOR_KNOWLEDGE or QUIC, leave the version null.
            default:
                httpVersion = null;
        }
    }

    public void setSchemeFrom(Request request) {
        String protocol = request.url().scheme();

        if (protocol.equalsIgnoreCase("http")) {
            scheme = "1";
        } else if (protocol.equalsIgnoreCase("https")) {
            scheme = "2";
        } else {
            scheme = null;
        }
    }
}
