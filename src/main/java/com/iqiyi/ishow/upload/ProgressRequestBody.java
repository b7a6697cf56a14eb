/*
 * Wraps an OkHttp request body so that uploading it reports progress. writeTo gives the delegate a
 * buffered sink built by wrapSink, and the forwarding sink counts bytes as they pass and calls the
 * listener with the percent, the total and a done flag. Content type and length come straight from
 * the delegate.
 */
package com.iqiyi.ishow.upload;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class ProgressRequestBody extends RequestBody {
    public final RequestBody delegate;
    public final ProgressListener listener;
    public BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody delegate, ProgressListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        try {
            // Each call wraps the sink passed in, so a second write (a retry) reaches the new sink.
            bufferedSink = Okio.buffer(wrapSink(sink));
            delegate.writeTo(bufferedSink);
            // Flushing pushes any buffered bytes through the counting sink before the close, so
            // the last progress call reaches the listener.
            bufferedSink.flush();
            bufferedSink.close();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public static ProgressListener getListener(ProgressRequestBody body){
        return body.listener;
    }

    // Wraps the sink so that every write reports the upload progress.
    public final Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {
            // The counters belong to one wrapped sink, so every writeTo call starts counting again
            // from zero.
            long written = 0L;
            long total = 0L;
            int percent;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                try {
                    // Once 100 percent has been reported, later writes on this sink return without
                    // being forwarded.
                    if (percent == 100){
                        return;
                    }

                    super.write(source, byteCount);
                    if (total == 0L) {
                        // The total is read from the delegate's length on the first write and then
                        // cached.
                        total = contentLength();
                    }
                    written += byteCount;
                    // Integer percent of the bytes written: 512 of 2048 bytes gives 512*100/2048 =
                    // 25. done is true only when written equals total exactly.
                    percent = (int) (written * 100 / total);
                    ProgressRequestBody.getListener(ProgressRequestBody.this).onProgress(
                            percent,
                            total,
                            written == total);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    public interface ProgressListener {
        void onProgress(int percent, long total, boolean done);
    }
}
