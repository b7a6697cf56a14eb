package com.iqiyi.ishow.upload;

import static org.junit.Assert.assertEquals;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import org.junit.Test;

/** The upload's body, written again as OkHttp does when it retries a request, sends the file again to the new sink. */
public class ProgressRequestBodyTest {

    @Test
    public void aSecondWriteSendsTheContentToTheNewSink() throws Exception {
        ProgressRequestBody body = new ProgressRequestBody(
                RequestBody.create(MediaType.parse("application/octet-stream"), "hello"),
                (percent, total, done) -> { });
        Buffer first = new Buffer();
        body.writeTo(first);
        Buffer retry = new Buffer();
        body.writeTo(retry);

        assertEquals("hello", first.readUtf8());
        assertEquals("hello", retry.readUtf8());
    }
}
