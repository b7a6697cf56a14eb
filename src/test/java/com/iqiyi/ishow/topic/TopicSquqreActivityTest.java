package com.iqiyi.ishow.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The topic square lists each topic from the server as a header row and its videos (or an empty row), and shows its empty page for no topics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TopicSquqreActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String topics;
    private ActivityController<TopicSquqreActivity> opened;

    @Before
    public void startServer() throws Exception {
        server.answersOnTheMainThread(); // as Retrofit on a phone: from OkHttp's thread the list grew while the test counted it
        server.handle("/v2/topic/get_topic_square_list.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":" + topics + "}}");
        });
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** Closes the square, as a phone does, so that it leaves the app's events: left open, a later class's events reached it. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private TopicSquqreActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toTopicSquqreActivity(caller, new TopicIntent(0));
        opened = Robolectric.buildActivity(TopicSquqreActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).create().start().resume();
        return opened.get();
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

    /** With no page info yet (an empty first page), a pull up asks for nothing and the empty page stays. */
    @Test
    public void aPullUpAfterAnEmptyFirstPageKeepsTheEmptyPage() throws Exception {
        topics = "[]";
        TopicSquqreActivity square = open();
        CommonPageStatusView status = square.findViewById(R.id.status_view);
        await(() -> status.status == CommonPageStatusView.Status2.EMPTY);
        square.onLoadMore(square.findViewById(R.id.topic_square_rv));
        assertEquals(CommonPageStatusView.Status2.EMPTY, status.status);
        assertEquals(1, requests.size());
    }
}
