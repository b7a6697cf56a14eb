package app.net2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

public class BlockedPathInterceptorTest {
    final OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new BlockedPathInterceptor())
            .addInterceptor(chain -> new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
                    .code(200).message("OK").body(ResponseBody.create(MediaType.parse("text/plain"), "served")).build())
            .build();

    @After
    public void clear() {
        BlockedPathInterceptor.blockedPaths.clear();
    }

    @Test
    public void aShieldedPathFailsAndOthersGoThrough() throws IOException {
        BlockedPathInterceptor.blockedPaths.add("/v1/gift/send.json");
        try {
            client.newCall(new Request.Builder().url("http://127.0.0.1/v1/gift/send.json").build()).execute();
            fail("a shielded path reached the server");
        } catch (IOException expected) {
        }
        assertEquals("served", client.newCall(new Request.Builder().url("http://127.0.0.1/v1/room/info.json").build()).execute().body().string());
    }
}
