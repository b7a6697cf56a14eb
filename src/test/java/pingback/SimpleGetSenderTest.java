package pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.http4.HttpRequestExecutor;
import com.sun.net.httpserver.HttpServer;
import dispatcher.RequestDispatcher;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.velreren.android.pingback.Pingback;

/** A GET pingback sent through the executor that LiveApplication2 hands to RequestDispatcher, against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleGetSenderTest {

    private HttpServer server;
    private final List<String> queries = new ArrayList<>();
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/b", exchange -> {
            queries.add(exchange.getRequestURI().getRawQuery());
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/b/down") ? 500 : 200, -1);
            exchange.close();
        });
        server.start();
        RequestDispatcher.getInstance().submit(new HttpRequestExecutor(new OkHttpClient()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void send(String path) {
        Pingback pingback = Pingback.obtain().setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .addParam("block", "a b");
        new SimpleGetSender(pingback).sendPingbacks(new PingbackCallback() {
            @Override
            public void onSuccess(List<Pingback> result) {
                outcomes.add("ok " + result.size());
            }

            @Override
            public void onFailure(List<Pingback> result, Exception e) {
                outcomes.add("failed " + result.size());
            }
        });
    }

    @Test
    public void sendsParamsAndRandomKeyAndReportsSuccess() {
        send("/b?t=1");
        assertEquals(1, queries.size());
        String query = queries.get(0);
        assertTrue(query, query.startsWith("t=1&rn="));
        assertTrue(query, query.contains("block=a%20b") || query.contains("block=a+b"));
        assertEquals("[ok 1]", outcomes.toString());
    }

    @Test
    public void serverErrorIsReportedAsFailure() {
        send("/b/down?rn=given");
        assertEquals(1, queries.size());
        assertTrue(queries.get(0), queries.get(0).startsWith("rn=given"));
        assertEquals("[failed 1]", outcomes.toString());
    }
}
