package app.live.follow;

import static app.task.TaskDialogTest.answersOnTheMainThread;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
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

/** The feed's live tab of followed anchors: the rows of the kinds it shows, page after page as the server's cursor says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowLiveFragmentTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/live/get_live_tab.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"with_follow\":0,\"index\":2,\"has_more\":1,\"items\":["
                    + "{\"type\":5,\"title_item\":{}},{\"type\":11},{\"type\":99},{\"type\":14},{\"type\":15}]}}");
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

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void showsTheRowsOfItsKindsAndLoadsTheNextPageFromTheCursor() throws Exception {
        FragmentActivity feed = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FollowLiveFragment tab = new FollowLiveFragment();
        feed.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        RecyclerView rows = list(tab.getView());
        await(() -> rows.getAdapter().getItemCount() > 0);
        assertEquals(true, requests.get(0).contains("&page=0&") && requests.get(0).endsWith("&with_follow=1"));
        // the title and the two status rows; a live card without its card and an unknown kind are dropped
        assertEquals(3, rows.getAdapter().getItemCount());

        new ViewModelProvider(tab).get(FollowViewModel.class).loadNextPage();
        await(() -> rows.getAdapter().getItemCount() > 3);
        assertEquals(true, requests.get(1).contains("&page=2&") && requests.get(1).endsWith("&with_follow=0"));
        assertEquals(6, rows.getAdapter().getItemCount());
    }
}
