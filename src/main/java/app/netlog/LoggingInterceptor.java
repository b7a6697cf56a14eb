/*
 * Intercepts each OkHttp call and, when verbose logging is on for the NetLog tag, builds one text
 * message across the call and writes it to NetLog once. The message holds the route, the request
 * line and headers, then the response status, headers, elapsed time and a note about the body. The
 * verbose check is made once at the start, so every later phase agrees on whether to append. If
 * proceeding throws, the partial message is logged with the stack trace and the same exception is
 * rethrown.
 */
package app.netlog;

import android.util.Log;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.http.HttpHeaders;

import org.velreren.net.NetLog;

/**
 * Logs request and response lines and headers to NetLog, only when verbose logging is enabled
 * for its tag. Bodies are never read, so the streams stay untouched.
 */
public class LoggingInterceptor implements Interceptor {
    /**
     * True only when a Content-Encoding header is present and is not "identity" in any letter
     * case: "gzip" gives true, "Identity" gives false, and no header gives false.
     */
    public final boolean isEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    /**
     * The finally block closes the PrintWriter even if printing the trace throws.
     */
    public final String stackTraceToString(Throwable e) {
        final StringWriter w = new StringWriter();
        final PrintWriter p = new PrintWriter(w);
        try {
            e.printStackTrace(p);
            return w.toString();
        } finally {
            p.close();
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        StringBuilder msg = new StringBuilder();

        // Read once per call; when false, nothing is appended and nothing is logged, but the
        // request still proceeds normally.
        boolean isLog = Log.isLoggable(NetLog.TAG, Log.VERBOSE);
        if (isLog) {
            msg.ensureCapacity(512);
            Connection connection = chain.connection();
            // When no connection is available, the route section is left out and HTTP/1.1 is shown
            // in the request line.
            Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
            if (connection != null) {
                Route route = connection.route();
                msg.append("\n");
                msg.append("Route=(");
                msg.append("address:");
                msg.append(route.address().url());
                msg.append(", ");
                msg.append("proxy:");
                msg.append(route.proxy());
                msg.append(", ");
                msg.append("inetSocketAddress:");
                msg.append(route.socketAddress());
                msg.append(')');
            }
            // Produces a line such as "---> POST <url> h2" on its own line after the route.
            msg.append("\n---> ").append(request.method()).append(' ').append(request.url()).append(' ').append(protocol).append('\n');
        }

        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;

        if (isLog) {
            // Content-Type and Content-Length are taken from the body object; a length of -1 means
            // unknown and is not printed.
            if (hasRequestBody) {
                if (requestBody.contentType() != null)
                    msg.append("Content-Type: " + requestBody.contentType()).append('\n');
                if (requestBody.contentLength() != -1)
                    msg.append("Content-Length: " + requestBody.contentLength()).append('\n');
            }

            Headers headers = request.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                String name = headers.name(i);
                // These two headers are skipped here because the body values above already cover
                // them, so they would otherwise appear twice.
                if (!"Content-Type".equalsIgnoreCase(name) &&
                        !"Content-Length".equalsIgnoreCase(name)) {

                    msg.append(name).append(": ").append(headers.value(i)).append('\n');
                }
            }

            msg.append("---> END ").append(request.method());
            if (hasRequestBody && isEncoded(request.headers()))
                msg.append(" (encoded body)");
            msg.append("\n\n");

        }
        // Timing starts after the request is logged, so the elapsed time covers only chain.proceed
        // and whatever runs below it.
        long startNs = System.nanoTime();

        Response response;
        // Throwable is caught so that every failure is logged with the request part before being
        // rethrown unchanged.
        try {
            response = chain.proceed(request);
        } catch (Throwable e) {
            if (isLog) {
                NetLog.log("%s", msg.append("<--- HTTP FAILED WITH EXCEPTION: \n").append(stackTraceToString(e)).toString());
            }
            throw e;
        }
        long tNs = System.nanoTime() - startNs;
        long tMs = TimeUnit.NANOSECONDS.toMillis(tNs);

        if (response == null) {
            if (isLog)
                NetLog.log("%s", msg.append("<--- HTTP RESPONSE EXCEPTION, NULL VALUE\n").toString());
            return response;
        }

        if (isLog) {
            Protocol protocol = response.protocol();
            // The URL comes from the response's own request, which can differ from the request
            // logged above.
            msg.append("<--- ").append(response.code()).append(' ').append(response.message()).append(' ').append(response.request().url()).append(' ').append(protocol)
                    .append(" (").append(tMs).append("ms)\n");

            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++) {
                msg.append(headers.name(i)).append(": ").append(headers.value(i)).append('\n');
            }

            msg.append("<--- END HTTP");
            // At most one note is added, checked in this order: null body, then no body by HTTP
            // rules (for example a HEAD request or a 204), then a non-identity encoding.
            if (response.body() == null)
                msg.append(" (response body is null)");
            else if (!HttpHeaders.hasBody(response))
                msg.append(" (method no response body)");
            else if (isEncoded(response.headers())) {
                msg.append(" (encoded response body)");
            }
            NetLog.log("%s", msg.append('\n').toString());

        }
        return response;
    }
}
