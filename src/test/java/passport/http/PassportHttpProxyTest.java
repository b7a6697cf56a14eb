package passport.http;

import static activity.LoginManagerTest.startPassport;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import activity.LoginManager;
import android.app.Application;
import com.sun.net.httpserver.HttpServer;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A passport request reaches its server signed: the pass-sign header is the MD5 of the request's sorted params, which no longer carry the signature. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PassportHttpProxyTest {

    private HttpServer server;
    private final List<String> signs = new ArrayList<>();

    @Before
    public void startPassportAndServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/profile/info.action", exchange -> {
            TreeMap<String, String> params = new TreeMap<>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
            StringBuilder text = new StringBuilder();
            params.forEach((key, value) -> text.append(text.length() > 0 ? "&" : "").append(key).append('=').append(value));
            try {
                String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8))));
                signs.add(md5 + " " + exchange.getRequestHeaders().getFirst("pass-sign") + " " + params.containsKey("qd_sf"));
            } catch (Exception e) {
                signs.add(e.toString());
            }
            answer(exchange, "{\"code\":\"P00001\",\"msg\":\"expired\"}");
        });
        server.start();
        startPassport(server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void theSignatureTravelsAsTheHeaderOfTheParamsSent() throws Exception {
        LoginManager.getInstance().fetchUserInfo("cookie3", null);
        await(() -> !signs.isEmpty());

        String[] sign = signs.get(0).split(" ");
        assertEquals(signs.get(0), sign[0], sign[1]);
        assertFalse(signs.get(0), Boolean.parseBoolean(sign[2]));
    }
}
