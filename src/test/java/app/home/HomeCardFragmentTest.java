package app.home;

import static app.task.TaskDialogTest.answersOnTheMainThread;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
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

/** A home tab's page of cards: the server's cards for its menu, those it can show, and the next page on a pull up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardFragmentTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/home/get_new_home_card_info.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":" + requests.size() + ",\"total_page\":2},"
                    + "\"items\":[{\"type\":5,\"title_item\":{}},{\"type\":5},{\"type\":3}]}}");
        });
        server.createContext("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        Application app = RuntimeEnvironment.getApplication();
        PlatformInfo.init(app);
        AppBootstrap.getInstance().initSdks(app);
        AppHelper.init(app);
        Fresco.initialize(app);
        answersOnTheMainThread(new Handler(Looper.getMainLooper())::post);
    }

    @After
    public void stopServer() throws Exception {
        answersOnTheMainThread(null);
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void listsTheCardsItCanShowAndLoadsTheNextPageOnAPullUp() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeCardFragment tab = HomeCardFragment.newInstance("hot", null, "type_from_home");
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView rows = find(tab.getView(), RecyclerView.class);
        await(() -> rows.getAdapter().getItemCount() > 0);
        assertTrue(requests.get(0), requests.get(0).contains("&menu_id=hot&") && requests.get(0).contains("&page=1&"));
        // a title without its title and a video card without its video are dropped
        assertEquals(1, rows.getAdapter().getItemCount());

        find(tab.getView(), PullToRefreshBase.class).startLoading();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> rows.getAdapter().getItemCount() > 1);
        assertTrue(requests.get(1), requests.get(1).contains("&page=2&"));
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
