package app.net.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.net.callback.IHttpCallback;
import org.velreren.net.exception.HttpException;

import dnspolicy.DnsPolicy;

/** The gateway keep-alive request, its host resolved by the request's own DNS policy, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeepAliveConfigTest {

    private HttpServer server;
    private final AtomicInteger hits = new AtomicInteger();
    private final List<String> outcomes = new ArrayList<>();
    private final String savedHost = KeepAliveConfig.host;
    private final String savedScheme = KeepAliveConfig.scheme;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/keepalive", exchange -> {
            hits.incrementAndGet();
            byte[] body = "alive".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        KeepAliveConfig.scheme = "http";
        KeepAliveConfig.setHost("gateway.test:" + server.getAddress().getPort());
    }

    @After
    public void restore() {
        server.stop(0);
        KeepAliveConfig.enabled = false;
        KeepAliveConfig.host = savedHost;
        KeepAliveConfig.scheme = savedScheme;
    }

    private void sendKeepAlive() throws InterruptedException {
        DnsPolicy policy = host -> "gateway.test".equals(host) ? "127.0.0.1" : null;
        KeepAliveConfig.sendKeepAlive(new IHttpCallback<String>() {
            @Override
            public void onResponse(String response) {
                outcomes.add("ok " + response);
            }

            @Override
            public void onErrorResponse(HttpException error) {
                outcomes.add("error " + error);
            }
        }, policy);
        long end = System.currentTimeMillis() + 5000;
        while (outcomes.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void keepAliveReachesTheGatewayThroughTheRequestsDnsPolicy() throws Exception {
        KeepAliveConfig.enabled = true;
        sendKeepAlive();
        assertEquals("[ok alive]", outcomes.toString());
        assertEquals(1, hits.get());
    }

    @Test
    public void disabledKeepAliveSendsNothing() throws Exception {
        KeepAliveConfig.enabled = false;
        KeepAliveConfig.sendKeepAlive(null, null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, hits.get());
        assertTrue(outcomes.isEmpty());
    }
}
