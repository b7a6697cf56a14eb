package com.iqiyi.ishow.blacklist;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.platform2.PlatformInfo;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The blacklist page loads its users from the app server and removes one only when the server agrees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlacklistActivityTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/user/get_blacklist.json", exchange -> answer(exchange,
                "{\"code\":\"A00000\",\"data\":[{\"user_id\":\"7\",\"nick_name\":\"a\"},{\"user_id\":\"8\",\"nick_name\":\"b\"}]}"));
        server.createContext("/v2/setting/update_black_status.json", exchange -> {
            InputStream body = exchange.getRequestBody();
            String form = URLDecoder.decode(new String(body.readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            requests.add(form);
            answer(exchange, form.contains("peer_id=9") ? "{\"code\":\"E00001\",\"msg\":\"no\"}" : "{\"code\":\"A00000\"}");
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
    }

    public static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    @After
    public void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void loadsTheUsersAndShowsTheEmptyPageOnceTheLastIsRemoved() throws Exception {
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).create().get();
        await(() -> !"LOADING".equals(activity.statusView.status.name()));
        assertEquals("HIDE", activity.statusView.status.name());
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("8", activity.adapter.items.get(1).getUserId());

        activity.removeFromBlacklist("9");
        await(() -> requests.size() == 1);
        activity.removeFromBlacklist("7");
        await(() -> activity.adapter.getItemCount() == 2);
        assertEquals("8", activity.adapter.items.get(0).getUserId());
        activity.removeFromBlacklist("8");
        await(() -> activity.adapter.getItemCount() == 0);
        assertEquals("EMPTY", activity.statusView.status.name());
        assertEquals(3, requests.size());
        assertEquals(true, requests.get(1).contains("peer_id=7") && requests.get(1).contains("to_black=0"));
    }
}
