package app.livestart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.Manifest;
import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import app.config6.RuntimeUtils;
import app.config2.UserSession;
import app.update.AppPrefs;
import app.util4.ToastHelper;
import com.iqiyi.melmetor.model.MelmetorLoginUser;
import com.iqiyi.qixiu.live.LiveShowActivity;
import com.sun.net.httpserver.HttpExchange;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;

/**
 * Starting a broadcast: the server's limit check, then, for an allowed anchor with camera and microphone, the
 * broadcast tools' resources before the broadcast screen: a native beauty library, which under Robolectric fails to
 * load, so the failure is reported and the screen opens without it. A limit that the account's common section sets
 * stops the start with the server's words.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveStarterTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();
    private String limit;

    @Before
    public void signInAndStartServer() throws Exception {
        server.handle("/v2/user/check_limit_united.json", exchange -> record(exchange, limit));
        server.handle("/v2/configs/app_source.json", exchange -> record(exchange, "{\"code\":\"A00000\",\"data\":["
                + "{\"resource_id\":\"200001\",\"update_version\":\"1\"},{\"resource_id\":\"200002\",\"update_version\":\"1\"}]}"));
        server.handle("/qos/", exchange -> record(exchange, "{\"code\":\"A00000\"}"));
        Application app = RuntimeEnvironment.getApplication();
        ToastHelper.setAppContext(app);
        RuntimeUtils.testBuild = false; // a test build starts no broadcast; an earlier test's app start may have set it
        UserSession.loginUser = new MelmetorLoginUser();
        UserSession.loginUser.getUser_info().setUser_id("1");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void record(HttpExchange exchange, String json) throws java.io.IOException {
        requests.add(exchange.getRequestURI().getPath() + " "
                + form(exchange));
        answer(exchange, json);
    }

    @After
    public void signOutAndStopServer() {
        UserSession.loginUser = null;
    }

    private FragmentActivity start(int requestCount) throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        new LiveStarter(home).startLive();
        await(() -> requests.size() >= requestCount);
        assertTrue(requests.get(0), requests.get(0).startsWith("/v2/user/check_limit_united.json")
                && requests.get(0).contains("&scene=1&"));
        return home;
    }

    @Test
    public void anAllowedAnchorGetsToTheBroadcastScreenPastAFailedBeautyLibrary() throws Exception {
        limit = "{\"code\":\"A00000\",\"data\":{\"common\":{\"has_limit\":1},\"live\":{\"has_limit\":1,\"status\":0}}}";
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).putString("SENSETIME_VERSION", "1");
        FragmentActivity home = start(3);
        assertTrue(requests.get(1), requests.get(1).startsWith("/v2/configs/app_source.json")
                && requests.get(1).contains("resource_ids=200001,200002"));
        assertTrue(requests.get(2), requests.get(2).startsWith("/qos/a") && requests.get(2).contains("t=resource_download&rtp=1&stb=100"));
        await(() -> shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(LiveShowActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCommonLimitStopsTheStartWithTheServersWords() throws Exception {
        limit = "{\"code\":\"A00000\",\"data\":{\"common\":{\"has_limit\":0,\"toast\":\"Verify your phone first\"},"
                + "\"live\":{\"has_limit\":1,\"status\":0}}}";
        start(1);
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Verify your phone first", ShadowToast.getTextOfLatestToast().toString());
        assertEquals(1, requests.size());
    }
}
