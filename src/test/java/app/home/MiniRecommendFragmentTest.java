package app.home;

import static app.task.TaskDialogTest.answersOnTheMainThread;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import app.recommend2.CategoryLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.minihome.MiniMainActivity;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The guest home's tabs: the category menu from the server, one page each, opening on the second; an empty menu offers a retry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MiniRecommendFragmentTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private String menu;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/room/get_navigation_more_live_menu.json", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            answer(exchange, "{\"code\":\"A00000\",\"data\":" + menu + "}");
        });
        server.createContext("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        AppHelper.init(app);
        Fresco.initialize(app);
        CategoryLoader.categories = null;
        answersOnTheMainThread(new Handler(Looper.getMainLooper())::post);
    }

    @After
    public void stopServer() throws Exception {
        answersOnTheMainThread(null);
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    private MiniRecommendFragment open(String json) throws Exception {
        menu = json;
        MiniMainActivity home = Robolectric.buildActivity(MiniMainActivity.class).setup().get();
        MiniRecommendFragment tabs = (MiniRecommendFragment) home.getSupportFragmentManager().getFragments().get(0);
        await(() -> !requests.isEmpty() && !"LOADING".equals(tabs.statusView.status.name()));
        return tabs;
    }

    @Test
    public void showsOnePagePerCategoryAndOpensOnTheSecond() throws Exception {
        MiniRecommendFragment tabs = open("[{\"menu_type\":\"hot\",\"title\":\"Hot\"},{\"menu_type\":\"new\",\"title\":\"New\"},{\"menu_type\":\"near\",\"title\":\"Near\"}]");
        assertEquals("HIDE", tabs.statusView.status.name());
        assertEquals(3, tabs.viewPager.getAdapter().getCount());
        assertEquals("New", tabs.viewPager.getAdapter().getPageTitle(1));
        assertEquals(1, tabs.viewPager.getCurrentItem());
    }

    @Test
    public void anEmptyMenuOffersARetry() throws Exception {
        MiniRecommendFragment tabs = open("[]");
        assertEquals("RETRY", tabs.statusView.status.name());
        assertEquals(null, tabs.viewPager.getAdapter());
    }
}
