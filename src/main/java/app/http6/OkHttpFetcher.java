/*
 * Wraps an OkHttpClient to fetch a URL as an InputStream, either blocking through fetchStream or
 * through a DownloadCallback with fetchAsync. Both build a plain GET with a no-store cache
 * directive, so OkHttp does not write the response to its cache. fetchStream returns null on a
 * non-2xx code, a missing body or an IOException, and otherwise hands the open stream to the
 * caller, who must close it. fetchAsync reports every failure through callback.onFailure. On
 * success it passes the stream and a length, then closes the body once onResponse returns, so the
 * callback must read the stream before returning.
 */
package app.http6;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import downloader.NetworkDownloader;

public class OkHttpFetcher implements NetworkDownloader {

    /**
     * Both methods create their calls from this client; it is public and can be swapped after
     * construction.
     */
    public OkHttpClient client;

    public OkHttpFetcher(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public InputStream fetchStream(String url) {
        Request request = new Request.Builder()
                .cacheControl(new CacheControl.Builder().noStore().build())
                .url(url)
                .get()
                .build();
        Response response;
        try {
            // execute blocks the calling thread until the response headers arrive.
            response = client.newCall(request).execute();
            // isSuccessful means a code in 200..299; any other code releases the connection and
            // yields null.
            if (!response.isSuccessful()) {
                response.close();
                return null;
            }
            ResponseBody body = response.body();
            if (body == null) {
                return null;
            }
            // The caller owns this stream; closing it releases the underlying response.
            return body.byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void fetchAsync(String url, DownloadCallback callback) {

        try {
            Request request = new Request.Builder()
                    .cacheControl(new CacheControl.Builder().noStore().build())
                    .url(url)
                    .get()
                    .build();


            // enqueue runs the callback below on OkHttp's dispatcher thread, not on the caller's
            // thread.
            client.newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            callback.onFailure(e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            ResponseBody body = response.body();
                            try {
                                if (!response.isSuccessful()) {
                                    callback.onFailure(new IOException("Unexpected Http Code:" + response));
                                    return;
                                }
                                if (body != null) {
                                    // OkHttp reports -1 for an unknown length, which is passed on
                                    // as 0; the value is then cast to int.
                                    long realContentLength = body.contentLength() < 0 ? 0 : body.contentLength();
                                    InputStream inputStream = body.byteStream();
                                    callback.onResponse(inputStream, (int) realContentLength);
                                } else {
                                    callback.onFailure(new IOException("Unexpected HttpStream body is null"));
                                }
                            } catch (Exception e) {
                                callback.onFailure(e);
                            } finally {
                                // Closing happens after the callback in every path, and errors
                                // while closing are ignored.
                                try {
                                    if (body != null) {
                                        body.close();
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws, for example
            // Request.Builder.url rejecting a malformed URL with IllegalArgumentException.
            callback.onFailure(e);
        }
    }
}
