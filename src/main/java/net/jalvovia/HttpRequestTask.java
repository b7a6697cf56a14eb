/*
 * Runs one HTTP request synchronously over HttpURLConnection and turns the outcome into an
 * HttpResponse. The request supplies the URL, method, headers, body, charset and an optional
 * parser. The builder collects the status, every response header and, for a 2xx code, the body
 * text and its parsed data. Any IOException or IllegalArgumentException, including a non-2xx
 * status, becomes the builder's error instead of being thrown. The result then goes through the
 * inherited deliverResponse with the caller's callback.
 */
package net.jalvovia;

import android.text.TextUtils;

import app.http2.HttpClient2;
import app.http2.HttpRequest;
import app.http2.HttpRequest.HttpMethod2;
import app.http2.HttpResponse;
import app.http2.HttpResponse.HttpResponseBuilder;

import app.common.FileStore;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HttpRequestTask extends HttpClient2 {

    @Override
    public HttpResponse<?> execute(HttpRequest<?> request, ResponseCallback<?> callback) {
        HttpResponseBuilder<Object> responseBuilder = new HttpResponseBuilder<>();
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(request.url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod(request.method.name());
            connection.setUseCaches(false);

            Set<Map.Entry<String, String>> headersSet = request.headers.entrySet();
            for (Map.Entry<String, String> header : headersSet) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            // Output is enabled only for POST and PUT, and the body check below also requires
            // them, so other methods never send a body even when one is set.
            if (request.method == HttpMethod2.POST || request.method == HttpMethod2.PUT) {
                connection.setDoOutput(true);
                connection.setDoInput(true);
            }

            connection.connect();

            if (!TextUtils.isEmpty(request.body)) {
                if (request.method == HttpMethod2.POST || request.method == HttpMethod2.PUT) {
                    // The body is encoded with the request's charset, and the writer is closed
                    // before the response code is read, which completes the upload.
                    BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), request.charset));
                    bw.write(request.body);
                    bw.close();
                }
            }

            int responseCode = connection.getResponseCode();
            String responseMessage = connection.getResponseMessage();

            responseBuilder.setStatusCode(responseCode).setStatusMessage(responseMessage);

            Set<Map.Entry<String, List<String>>> headers = connection.getHeaderFields().entrySet();
            for (Map.Entry<String, List<String>> header : headers) {
                // Each header's value list is flattened with List.toString, so a single value
                // "text/html" is stored as "[text/html]".
                responseBuilder.addHeader(header.getKey(), header.getValue().toString());
            }

            // 2xx success
            if (responseCode >= HttpURLConnection.HTTP_OK
                    && responseCode < HttpURLConnection.HTTP_MULT_CHOICE) {
                inputStream = connection.getInputStream();
                String responseJson = readStream(inputStream);
                responseBuilder.setRawBody(responseJson);
                // Parsing is skipped for an empty body or when no parser is set, which leaves data
                // unset while the raw body is still recorded.
                if (!TextUtils.isEmpty(responseJson) && request.responseParser != null) {
                    responseBuilder.setData(request.responseParser.parse(responseJson));
                }
            } else {
                // A non-2xx status is turned into an IOException so it takes the same error path
                // as network failures. A 404, for example, gives "Unexpected code: 404, message: "
                // followed by the status message.
                throw new IOException("Unexpected code: " + responseCode + ", message: " + responseMessage);
            }
        } catch (IOException | IllegalArgumentException e) {
            // IllegalArgumentException is caught alongside IOException, so these failures surface
            // through the response's error rather than as thrown exceptions.
            responseBuilder.setError(e);
        } finally {
            // This runs on success and on failure, so the stream and the connection are released
            // even when reading throws.
            FileStore.close(inputStream);
            if (connection != null) {
                connection.disconnect();
            }
        }

        // The built response, whether it carries data or an error, is handed to deliverResponse
        // together with the callback.
        return deliverResponse(responseBuilder.build(), callback);
    }
}
