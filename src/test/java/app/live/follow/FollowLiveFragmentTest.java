package app.live.follow;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The feed's live tab of followed anchors: the rows of the kinds it shows, page after page as the server's cursor says. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowLiveFragmentTest {

    private ActivityController<FragmentActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/live/get_live_tab.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"with_follow\":0,\"index\":2,\"has_more\":1,\"items\":["
                    + "{\"type\":5,\"title_item\":{}},{\"type\":11},{\"type\":99},{\"type\":14},{\"type\":15}]}}");
        });
        server.handle("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        server.answersOnTheMainThread();
    }

    private static RecyclerView list(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** Closes the feed with its tab, as a phone does, so that it leaves the app's events: left open, the tab took a later class's events. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void showsTheRowsOfItsKindsAndLoadsTheNextPageFromTheCursor() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity feed = opened.get();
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

    @Test
    public void aViewMadeAgainAddsTheNextPageOnce() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity feed = opened.get();
        FollowLiveFragment tab = new FollowLiveFragment();
        feed.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        await(() -> requests.size() == 1);
        // the tab's view is destroyed and made again while the tab lives, as a pager does with a page it leaves
        feed.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        feed.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        RecyclerView rows = list(tab.getView());
        await(() -> requests.size() == 2 && rows.getAdapter().getItemCount() == 3);

        new ViewModelProvider(tab).get(FollowViewModel.class).loadNextPage();
        await(() -> rows.getAdapter().getItemCount() > 3);
        assertEquals(6, rows.getAdapter().getItemCount());
    }
}
