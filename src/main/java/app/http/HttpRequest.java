package app.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One request of the simple HTTP module over HttpURLConnection (not network.HttpRequest, the
 * builder-made request of the app's network layer). create makes a GET with the params in the
 * query, post a form POST; headers and timeouts are set before getStatusCode sends it, and
 * getBody reads the answer as text, telling the progress listener as it goes. Failures come as
 * the unchecked HttpException.
 */
public class HttpRequest {

    /** The request failed on the wire; it wraps the IOException. */
    public static class HttpException extends RuntimeException {
        public HttpException(IOException cause) {
            super(cause.getMessage(), cause);
        }
    }

    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    private final HttpURLConnection connection;
    private final String form;
    private boolean retryEnabled;
    private boolean sent;
    private ProgressListener progressListener;

    private HttpRequest(String url, String method, String form) {
        this.form = form;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** A GET of url with params appended to its query; encode URL-encodes names and values. */
    public static HttpRequest create(String url, Map<String, String> params, boolean encode) {
        String query = toQuery(params, encode);
        if (!query.isEmpty()) {
            url = url + (url.indexOf('?') < 0 ? "?" : url.endsWith("?") || url.endsWith("&") ? "" : "&") + query;
        }
        return new HttpRequest(url, "GET", null);
    }

    /** A POST of params as a form body. The form is always URL-encoded; encode is kept for create's order. */
    public static HttpRequest post(String url, Map<String, String> params, boolean encode) {
        return new HttpRequest(url, "POST", toQuery(params, true));
    }

    static String toQuery(Map<String, String> params, boolean encode) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = e.getValue() == null ? "" : e.getValue();
            sb.append(encode ? encode(e.getKey()) : e.getKey()).append('=').append(encode ? encode(value) : value);
        }
        return sb.toString();
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public HttpRequest addHeaders(Map<String, String> headers) {
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                connection.setRequestProperty(e.getKey(), e.getValue());
            }
        }
        return this;
    }

    public void setConnectTimeout(int ms) {
        connection.setConnectTimeout(ms);
    }

    public void setReadTimeout(int ms) {
        connection.setReadTimeout(ms);
    }

    /** With retry on, a send that fails before any answer is tried once more. */
    public void setRetryEnabled(boolean enabled) {
        retryEnabled = enabled;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    private void send() throws IOException {
        if (sent) {
            return;
        }
        if (form != null) {
            byte[] bytes = form.getBytes("UTF-8");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } else {
            connection.connect();
        }
        sent = true;
    }

    /** Sends the request (once) and returns the HTTP status. */
    public int getStatusCode() {
        try {
            try {
                send();
                return connection.getResponseCode();
            } catch (IOException first) {
                if (!retryEnabled || sent) {
                    throw first;
                }
                send();
                return connection.getResponseCode();
            }
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public String getResponseMessage() {
        try {
            send();
            return connection.getResponseMessage();
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /** The answer as UTF-8 text (the error stream for a failed status). */
    public String getBody() {
        try {
            int code = getStatusCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            if (in == null) {
                return "";
            }
            long total = connection.getContentLength();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            long done = 0;
            try {
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            } finally {
                in.close();
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public void release() {
        connection.disconnect();
    }
}
