package fingerprint2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import fingerprint.result.DfpResult;
import fingerprintutil.FingerPrintLoader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The device-fingerprint sign request (FingerPrintLoader.post with IpRetryCallback) against a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IpRetryCallbackTest {

    private HttpServer server;
    private String answer;
    private final List<String> bodies = new ArrayList<>();
    private final List<String> outcomes = new ArrayList<>();
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/security/dfp/sign", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            exchange.getResponseBody().write(out);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void sign(boolean useCache) throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("plat", "ANDROID");
        FingerPrintLoader.post("http://127.0.0.1:" + server.getAddress().getPort() + "/security/dfp/sign", params,
                new IpRetryCallback(new FingerPrintRequest.RequestCallback<DfpResult>() {
                    @Override
                    public void onSuccess(DfpResult data) {
                        outcomes.add(data.dfp + " " + data.expireAt + " " + data.ttl);
                        done.countDown();
                    }

                    @Override
                    public void onError(String errorCode) {
                        outcomes.add("error " + errorCode);
                        done.countDown();
                    }
                }, useCache, RuntimeEnvironment.getApplication(), false, 0));
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void signedFingerprintReachesTheCallback() throws Exception {
        answer = "{\"code\":0,\"result\":{\"dfp\":\"fp-1\",\"expireAt\":1700000000,\"ttl\":86400}}";
        sign(false);
        assertEquals("[plat=ANDROID]", bodies.toString());
        assertEquals("[fp-1 1700000000 86400]", outcomes.toString());
    }

    @Test
    public void serverRefusalIsAnError() throws Exception {
        answer = "{\"code\":1,\"errorCode\":\"E1\"}";
        sign(true);
        assertEquals("[error " + answer + "]", outcomes.toString());
    }
}
