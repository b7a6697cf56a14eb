package com.iqiyi.ishow.topic;

import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.platform2.PlatformInfo;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The topic square lists each topic from the server as a header row and its videos (or an empty row), and shows its empty page for no topics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicSquqreActivityTest {

    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String topics;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/topic/get_topic_square_list.json", exchange -> {
            requests.add(URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":" + topics + "}}");
        });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    private TopicSquqreActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toTopicSquqreActivity(caller, new TopicIntent(0));
        return Robolectric.buildActivity(TopicSquqreActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).create().start().resume().get();
    }

    @Test
    public void listsEachTopicWithItsVideosRow() throws Exception {
        topics = "[{\"topic_id\":\"1\",\"title\":\"a\",\"videos\":[{\"topic_id\":\"1\"}]},{\"topic_id\":\"2\",\"title\":\"b\"}]";
        TopicSquqreActivity square = open();
        RecyclerView list = ((PullToRefreshVerticalRecyclerView) square.findViewById(R.id.topic_square_rv)).getRefreshableView();
        await(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(requests.get(0), requests.get(0).contains("page=1") && requests.get(0).contains("page_size=5"));
    }

    @Test
    public void showsTheEmptyPageForNoTopics() throws Exception {
        topics = "[]";
        CommonPageStatusView status = open().findViewById(R.id.status_view);
        await(() -> status.status == CommonPageStatusView.Status2.EMPTY);
        assertEquals(CommonPageStatusView.Status2.EMPTY, status.status);
    }
}
