package app.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import app.callback6.StringCallback;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A simple-HTTP task as RequestManager.createTask builds it: a string GET, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestTaskTest {

    private HttpServer server;
    private final List<String> results = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.createContext("/missing", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void run(AbstractRequest request) throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new RequestTask(request).start(executor);
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    private AbstractRequest get(String path) {
        return new ParameterizedRequest.StringRequest()
                .setUrl("http://127.0.0.1:" + server.getAddress().getPort() + path)
                .setConfig(RequestConfigurer.DEFAULT)
                .setCallback(new StringCallback() {
                    public void onError(Throwable throwable, int code, String message) {
                        results.add("error " + code);
                    }

                    public void onSuccess(String value) {
                        results.add("ok " + value);
                    }
                });
    }

    @Test
    public void aStatusBelow300DeliversTheBody() throws Exception {
        run(get("/ok"));
        assertEquals("[ok hello]", results.toString());
    }

    @Test
    public void aHigherStatusReportsTheRealCode() throws Exception {
        run(get("/missing"));
        assertEquals("[error 404]", results.toString());
    }

    @Test
    public void aCancelledTaskDeliversNothing() throws Exception {
        RequestTask task = new RequestTask(get("/ok"));
        task.cancelled = true;
        ExecutorService executor = Executors.newSingleThreadExecutor();
        task.start(executor);
        executor.shutdown();
        executor.awaitTermination(10, TimeUnit.SECONDS);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[]", results.toString());
    }
}
