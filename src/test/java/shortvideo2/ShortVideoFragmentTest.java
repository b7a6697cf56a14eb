package shortvideo2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.ShortVideoCardHolder;
import app.config2.UserSession;
import app.shortvideo.ShortVideoListState;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.shortvideo.ShortVideoActivity;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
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
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.InWindow;

/** The short video tab loads its videos and topics from the app server and, once both are in, shows them in place of its loading page, the videos' cards in the window, a card's tap opening the player. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoFragmentTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();
    private static final String TOPICS = "{\"code\":\"A00000\",\"data\":{\"items\":[{\"topic_id\":\"5\",\"title\":\"t\"}]}}";
    private String topicAnswer = TOPICS;

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/topic/get_add_topic_list.json", exchange -> answer(exchange, topicAnswer));
        server.handle("/v2/shortvideo/get_short_video_list.json", exchange -> {
            requests.add(form(exchange));
            try {
                Thread.sleep(500); // the videos come in after the topics
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            answer(exchange, "{\"code\":\"A00000\",\"data\":[{\"qipu_id\":\"v1\"},{\"qipu_id\":\"v2\"}]}");
        });
        Fresco.initialize(RuntimeEnvironment.getApplication());
        UserSession.authCookie = "cookie";
    }

    @After
    public void stopServer() {
        UserSession.authCookie = null;
        ShortVideoListState.getInstance().reset(); // the tapped card's list waits for a player that this test doesn't start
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

        ShadowLooper.idleMainLooper();
        for (int card = 1; card <= 2; card++) {
            InWindow.check(((ShortVideoCardHolder) list.findViewHolderForAdapterPosition(card)).itemView);
        }
        InWindow.tap(((ShortVideoCardHolder) list.findViewHolderForAdapterPosition(1)).cover);
        assertEquals(ShortVideoActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** With no topics from the server (an empty list, reported as 1950) the tab still shows its two videos in place of its loading page. */
    @Test
    public void showsTheVideosWhenNoTopicsCome() throws Exception {
        topicAnswer = "{\"code\":\"A00000\",\"data\":{\"items\":[]}}";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ShortVideoFragment tab = new ShortVideoFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        CommonPageStatusView status = tab.getView().findViewById(R.id.short_video_statusview);
        RecyclerView list = ((PullToRefreshVerticalRecyclerView) tab.getView().findViewById(R.id.shortvideo_recyclerview)).getRefreshableView();

        await(() -> status.status == CommonPageStatusView.Status2.HIDE);
        assertEquals(CommonPageStatusView.Status2.HIDE, status.status);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    /** The home page's tab shows its two videos in the window in place of its loading page with an empty topic list and with a refused one (the server's "no topics"), and under the topics' row with topics. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void homeTabShowsItsVideosWithAndWithoutTopics() throws Exception {
        server.answersOnTheMainThread();
        String[] topicAnswers = {"{\"code\":\"A00000\",\"data\":{\"items\":[]}}", "{\"code\":\"E00001\",\"msg\":\"refused\"}", TOPICS};
        for (int i = 0; i < topicAnswers.length; i++) {
            topicAnswer = topicAnswers[i];
            ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
            app.home.ShortVideoFragment tab = new app.home.ShortVideoFragment();
            page.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();

            await(() -> tab.statusView.status == CommonPageStatusView.Status2.HIDE);
            ShadowLooper.idleMainLooper();
            assertEquals(topicAnswer, CommonPageStatusView.Status2.HIDE, tab.statusView.status);
            int topicRows = topicAnswer == TOPICS ? 1 : 0;
            assertEquals(topicAnswer, topicRows + 2, tab.recyclerView.getAdapter().getItemCount());
            for (int row = 0; row < topicRows + 2; row++) {
                RecyclerView.ViewHolder holder = tab.recyclerView.findViewHolderForAdapterPosition(row);
                assertTrue(topicAnswer, row < topicRows ? !(holder instanceof ShortVideoCardHolder) : holder instanceof ShortVideoCardHolder);
                InWindow.check(holder.itemView);
            }
            page.destroy();
        }
    }
}
