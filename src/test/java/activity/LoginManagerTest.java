package activity;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import app.api.ActionCallback2;
import app.http4.HttpRequestExecutor;
import app2.PassportSession;
import com.iqiyi.passportsdk.PassportInit;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import network.HttpRequest;
import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The sign-in session takes an auth cookie, asks the passport server for its user and keeps that user signed in until
 * the sign-out, which ends the session on the server too; a cookie the server refuses signs no one in. The passport's host is mapped to the local server, as a hosts entry would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {

    private HttpServer server;
    private String reply;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private final List<String> results = new CopyOnWriteArrayList<>();

    @Before
    public void startPassportAndServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apis/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " " + exchange.getRequestURI().getQuery() + " "
                    + URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, reply);
        });
        server.start();
        startPassport(server.getAddress().getPort());
    }

    /** Starts the passport as the app does, with its requests going to this machine's port. */
    public static void startPassport(int port) {
        PassportInit.initDB(RuntimeEnvironment.getApplication());
        PassportInit.init(RuntimeEnvironment.getApplication());
        HttpRequest.setExecutor(new HttpRequestExecutor(new OkHttpClient.Builder().addInterceptor(chain -> chain.proceed(
                chain.request().newBuilder().url(chain.request().url().newBuilder().scheme("http").host("127.0.0.1").port(port).build())
                        .build())).build()));
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The first request sent to the path, "" when none was. */
    private String sent(String path) {
        return requests.stream().filter(r -> r.startsWith(path + " ")).findFirst().orElse("");
    }

    private void signIn(String cookie) throws InterruptedException {
        LoginManager.getInstance().fetchUserInfo(cookie, new ActionCallback2() {
            public void onSuccess() {
                results.add("signed in");
            }

            public void onFailed(String code, String message) {
                results.add(code + " " + message);
            }

            public void onNetworkError() {
                results.add("network");
            }
        });
        await(() -> !results.isEmpty());
    }

    @Test
    public void aCookieSignsItsUserInUntilTheSignOut() throws Exception {
        reply = "{\"code\":\"A00000\",\"data\":{\"userinfo\":{\"uid\":\"1001\",\"nickname\":\"Ann\",\"phone\":\"138****0000\"}}}";
        signIn("cookie1");

        assertEquals("signed in", results.get(0));
        assertTrue(sent("/apis/profile/info.action"), sent("/apis/profile/info.action").contains("authcookie=cookie1"));
        assertTrue(PassportSession.isLogin());
        assertEquals("1001", PassportSession.getCurrentUser().getLoginResponse().getUserId());
        assertEquals("cookie1", PassportSession.getCurrentUser().getAuth());

        reply = "{\"code\":\"A00000\"}";
        LoginManager.getInstance().logoutDefault(false, 1);
        await(() -> !sent("/apis/user/logout.action").isEmpty());
        assertTrue(sent("/apis/user/logout.action"), sent("/apis/user/logout.action").contains("authcookie=cookie1"));
        assertFalse(PassportSession.isLogin());
    }

    @Test
    public void aRefusedCookieSignsNoOneIn() throws Exception {
        reply = "{\"code\":\"P00001\",\"msg\":\"expired\"}";
        signIn("cookie2");

        assertEquals("P00001 expired", results.get(0));
        assertFalse(PassportSession.isLogin());
    }
}
