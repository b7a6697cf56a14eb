package app.image.fresco;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpNetworkFetcher;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.producers.SettableProducerContext;
import com.facebook.imagepipeline.request.ImageRequest;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocketFactory;
import okhttp3.OkHttpClient;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The image pipeline's network fetch: a failed TLS handshake is tried once more over TLS, then reported. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SslFallbackNetworkFetcherTest {

    @Test
    public void anImageWhoseHandshakeFailsIsReportedAndNeverFetchedOverPlainHttp() throws Exception {
        List<String> served = new CopyOnWriteArrayList<>();
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1")); // speaks no TLS: it answers any bytes with an image
        Thread answers = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket socket = server.accept()) {
                    byte[] asked = new byte[8192];
                    int read = socket.getInputStream().read(asked);
                    served.add(new String(asked, 0, Math.max(0, Math.min(4, read)), StandardCharsets.ISO_8859_1));
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3\r\nConnection: close\r\n\r\nabc".getBytes(StandardCharsets.ISO_8859_1));
                    socket.shutdownOutput();
                    socket.getInputStream().readAllBytes(); // till the client has read the answer and closed
                } catch (IOException closed) {
                    return;
                }
            }
        });
        answers.start();
        try {
            OkHttpClient client = new OkHttpClient();
            SslFallbackNetworkFetcher fetcher = new SslFallbackNetworkFetcher(client, (SSLSocketFactory) SSLSocketFactory.getDefault());
            fetcher.sslClient = client.newBuilder().build(); // the JVM's OkHttp takes no socket factory without its trust manager
            ImageRequest image = ImageRequest.fromUri("https://127.0.0.1:" + server.getLocalPort() + "/a.png");
            OkHttpNetworkFetcher.OkHttpNetworkFetchState state = fetcher.createFetchState(null, new SettableProducerContext(
                    image, "1", null, null, ImageRequest.RequestLevel.FULL_FETCH, false, false, Priority.HIGH, null));
            CompletableFuture<Object> result = new CompletableFuture<>();

            fetcher.fetch(state, new NetworkFetcher.Callback() {
                @Override
                public void onResponse(InputStream response, int responseLength) {
                    result.complete("image of " + responseLength + " bytes");
                }

                @Override
                public void onFailure(Throwable throwable) {
                    result.complete(throwable);
                }

                @Override
                public void onCancellation() {
                    result.complete("cancelled");
                }
            });

            Object answer = result.get(20, TimeUnit.SECONDS);
            assertTrue(String.valueOf(answer), answer instanceof SSLException);
            assertTrue(served.toString(), !served.isEmpty() && !served.contains("GET "));
        } finally {
            server.close();
        }
    }
}
