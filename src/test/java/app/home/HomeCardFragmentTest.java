package app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshBase;
import java.time.Duration;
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

/** A home tab's page of cards: the server's cards for its menu, those it can show, and the next page on a pull up. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeCardFragmentTest {

    private ActivityController<FragmentActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/home/get_new_home_card_info.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":" + requests.size() + ",\"total_page\":2},"
                    + "\"items\":[{\"type\":5,\"title_item\":{}},{\"type\":5},{\"type\":3}]}}");
        });
        server.handle("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        server.answersOnTheMainThread();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** Closes the home with its card tab, as a phone does, so that it leaves the app's events: left open, a later class's sign-in had the tab reload its cards. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void listsTheCardsItCanShowAndLoadsTheNextPageOnAPullUp() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity home = opened.get();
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
