package com.melmetor.imcenter.manager;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertTrue;

import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;
import app.net2.AppConfig;
import com.melmetor.imcenter.utils.SharePreferencesUtils;
import com.sun.net.httpserver.HttpServer;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testing.AppServer;

/**
 * Once the IM connection is up, the private messages' conversations are synced from the IM server through
 * WorkManager: the friends' list, then the strangers', each from the last stored sync time. (The IM store's
 * database names are stored empty in the tree, so Room refuses to open it and the sync ends before storing.)
 */
@RunWith(RobolectricTestRunner.class)
public class GWSDKTest {

    private static HttpServer server;
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/im/", exchange -> {
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            String path = exchange.getRequestURI().getPath();
            requests.add(path + " " + form);
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"now_ts\":9,\"user_channels\":{\"has_more\":false,\"items\":[]}}}");
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    /**
     * A new process: no app startup nor WorkManager yet (an earlier test's keep that test's app) and no IM settings' holder (it keeps the
     * preferences of the first app that asked, with the sync times that an earlier sync or logout stored).
     */
    @Before
    @After
    public void startsAsANewProcess() throws Exception {
        Object[][] held = {{AppInitializer.class, "sInstance"}, {WorkManagerImpl.class, "sDelegatedInstance"},
                {WorkManagerImpl.class, "sDefaultInstance"}, {SharePreferencesUtils.class, "instance"}};
        for (Object[] it : held) {
            Field field = ((Class<?>) it[0]).getDeclaredField((String) it[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    @Test
    public void theFriendsThenTheStrangersConversationsAreFetched() throws Exception {
        // as the system does at process start, for WorkManager that runs the sync jobs
        Robolectric.setupContentProvider(InitializationProvider.class, "com.iqiyi.melmetor.androidx-startup");
        AppServer.signIn("1");
        GWSDK.Companion.getInstance().startConversationSync(true, "default"); // as the IM connection's connectComplete does
        await(() -> requests.size() >= 2);
        assertTrue(requests.toString(), requests.get(0).startsWith("/v3/im/list_conversation.json")
                && requests.get(0).contains("authcookie=cookie") && requests.get(0).contains("group=default")
                && requests.get(0).contains("page=1") && requests.get(0).contains("updated_after=0"));
        assertTrue(requests.toString(), requests.get(1).startsWith("/v3/im/list_conversation.json")
                && requests.get(1).contains("group=stranger") && requests.get(1).contains("page=1"));
        AppServer.signOut();
    }
}
