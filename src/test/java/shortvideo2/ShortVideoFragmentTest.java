package shortvideo2;

import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.bootstrap.AppBootstrap;
import app.config2.UserSession;
import app.net2.AppConfig;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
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

/** The short video tab loads its videos and topics from the app server and, once both are in, shows them in place of its loading page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoFragmentTest {

    private HttpServer server;
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/topic/get_add_topic_list.json", exchange -> answer(exchange,
                "{\"code\":\"A00000\",\"data\":{\"items\":[{\"topic_id\":\"5\",\"title\":\"t\"}]}}"));
        server.createContext("/v2/shortvideo/get_short_video_list.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            try {
                Thread.sleep(500); // the videos come in after the topics
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            answer(exchange, "{\"code\":\"A00000\",\"data\":[{\"qipu_id\":\"v1\"},{\"qipu_id\":\"v2\"}]}");
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        AppHelper.init(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserSession.authCookie = "cookie";
    }

    @After
    public void stopServer() {
        UserSession.authCookie = null;
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    @Test
    public void showsTheVideosUnderTheTopicsOnceBothAreIn() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShortVideoFragment tab = new ShortVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        CommonPageStatusView status = tab.getView().findViewById(R.id.short_video_statusview);
        RecyclerView list = ((PullToRefreshVerticalRecyclerView) tab.getView().findViewById(R.id.shortvideo_recyclerview)).getRefreshableView();

        await(() -> status.status == CommonPageStatusView.Status2.HIDE);
        assertEquals(CommonPageStatusView.Status2.HIDE, status.status);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(1003, list.getAdapter().getItemViewType(0));
        assertTrue(requests.get(0), requests.get(0).contains("youth_mode="));
    }
}
