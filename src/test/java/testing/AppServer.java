package testing;

import android.app.Application;
import android.os.Looper;
import app.api.network.ApiManager;
import app.bootstrap.AppBootstrap;
import app.config2.UserSession;
import app.net2.ApiHolder;
import app.net2.AppConfig;
import app.net2.OkHttpHolder;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.iqiyi.melmetor.model.MelmetorLoginUser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import okhttp3.Dispatcher;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The tests' local app server: before each test an HttpServer on 127.0.0.1 with the app's server setting pointed at it,
 * and the setup the app's start does first (its helper, platform and SDK settings); after the test, both undone.
 */
public class AppServer extends ExternalResource {

    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();
    private HttpServer server;
    private boolean answersOnTheMainThread;

    @Override
    protected void before() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        handlers.forEach(server::createContext);
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, url());
        ApiHolder.classCache.evictAll(); // the app's services keep the server they were built on, and each test's server is new
        ApiManager.apiCache.evictAll();
        Application app = RuntimeEnvironment.getApplication();
        AppHelper.init(app);
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
    }

    @Override
    protected void after() {
        if (answersOnTheMainThread) {
            setCallExecutor(null);
        }
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Hands the requests to path (and below it) to handler. */
    public AppServer handle(String path, HttpHandler handler) {
        if (server == null) {
            handlers.put(path, handler);
        } else {
            server.createContext(path, handler);
        }
        return this;
    }

    /** Answers the requests to path (and below it) with json. */
    public AppServer answer(String path, String json) {
        return handle(path, exchange -> answer(exchange, json));
    }

    /** As on a device, where Retrofit hands its answers to the main thread: here the app's calls run there while the test idles the looper. */
    public void answersOnTheMainThread() {
        answersOnTheMainThread = true;
        setCallExecutor(new android.os.Handler(Looper.getMainLooper())::post);
    }

    private static void setCallExecutor(Executor executor) {
        try {
            Field calls = Dispatcher.class.getDeclaredField("executorService");
            calls.setAccessible(true);
            calls.set(OkHttpHolder.getClient().dispatcher(), executor == null ? null : new AbstractExecutorService() {
                public void execute(Runnable call) { executor.execute(call); }
                public void shutdown() { }
                public List<Runnable> shutdownNow() { return new ArrayList<>(); }
                public boolean isShutdown() { return false; }
                public boolean isTerminated() { return false; }
                public boolean awaitTermination(long timeout, TimeUnit unit) { return true; }
            });
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The request's body, URL-decoded: the form that the app posts. */
    public static String form(HttpExchange exchange) throws IOException {
        return URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
    }

    public static void answer(HttpExchange exchange, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** Idles the main looper until done holds, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Signs the user in as the app's session holds one: its cookie and its user. */
    public static void signIn(String userId) {
        UserSession.authCookie = "cookie";
        UserSession.loginUser = new MelmetorLoginUser();
        UserSession.loginUser.getUser_info().setUser_id(userId);
    }

    public static void signOut() {
        UserSession.authCookie = null;
        UserSession.loginUser = null;
    }
}
