/*
 * Base class for HTTP clients. Subclasses implement execute. readStream turns a response stream
 * into text, and deliverResponse passes a finished response to an optional callback.
 */
package app.http2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public abstract class HttpClient2 {

    public abstract HttpResponse<?> execute(HttpRequest<?> request, ResponseCallback<?> callback);


    public String readStream(InputStream is) throws IOException {
        if (is == null) {
            return null;
        }

        // The reader decodes with the platform default charset and reads in 4K-character chunks
        // until end of stream; a null stream gives null rather than an empty string.
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        int readLen;
        char[] buffer = new char[1024 * 4];  //4k
        StringBuilder bodyBuf = new StringBuilder();
        while ((readLen = br.read(buffer)) != -1) {
            bodyBuf.append(new String(buffer, 0, readLen));
        }

        return bodyBuf.toString();
    }

    public HttpResponse deliverResponse(HttpResponse response, final ResponseCallback callback) {

        if (callback == null) {
            return response;
        }

        // An error takes precedence: onSuccess runs only when error is null, even if data is also
        // set.
        if (response.error != null) {
            callback.onError(response.error);
        } else {
            callback.onSuccess(response.data);
        }

        return response;
    }


    public interface ResponseCallback < T > {
        void onSuccess(T response);

        void onError(Throwable t);
    }
}
