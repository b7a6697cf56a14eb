package com.iqiyi.ishow.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.InWindow;

/** The search page (QXRoute.toSearchActivity) sends the typed keyword to the server and lists the anchors found, or its no-result view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewSearchActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> searches = new ArrayList<>();
    private ActivityController<NewSearchActivity> opened;

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/feed/home_recommend_feed_with_param.json", exchange -> answer(exchange,
                "{\"code\":\"A00000\",\"data\":{\"items\":[{},{},{},{},{}]}}"));
        server.handle("/v2/search/search_anchor.json", exchange -> {
            String form = form(exchange);
            searches.add(form);
            answer(exchange, form.contains("keyword=ab")
                    ? "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":["
                            + "{\"user_id\":\"7\",\"nick_name\":\"ab1\",\"user_icon\":\"http://127.0.0.1:9/a.jpg\",\"is_live\":\"0\"},{\"user_id\":\"8\",\"nick_name\":\"ab2\",\"user_icon\":\"http://127.0.0.1:9/b.jpg\",\"is_live\":\"1\"}]}}"
                    : "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":0},\"items\":[]}}");
        });
        Fresco.initialize(RuntimeEnvironment.getApplication()); // the recommended cards are picture views
        server.answersOnTheMainThread(); // the page's views are touched on the main thread only, as on a device
    }

    /** Closes the search page, as a phone does, so that it leaves the app's events: left open, a later class's events reached it. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private NewSearchActivity open() throws InterruptedException {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toSearchActivity(caller);
        opened = Robolectric.buildActivity(NewSearchActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).create().start().resume().visible();
        NewSearchActivity activity = opened.get();
        GridView cards = activity.findViewById(R.id.recommend_card_grid);
        await(() -> cards.getAdapter() != null); // the recommendations come in before anything is typed
        return activity;
    }

    private void search(NewSearchActivity activity, String keyword) {
        EditText box = InWindow.check(activity.findViewById(R.id.search_edit_text));
        box.setText(keyword);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void listsTheAnchorsFoundForTheKeywordAndTheNoResultViewForNone() throws Exception {
        NewSearchActivity activity = open();
        RecyclerView results = ((PullToRefreshVerticalRecyclerView) activity.findViewById(R.id.search_result_rv)).getRefreshableView();

        search(activity, "ab");
        await(() -> results.getAdapter().getItemCount() == 2 && results.getVisibility() == View.VISIBLE);
        assertTrue(searches.get(0), searches.get(0).contains("keyword=ab") && searches.get(0).contains("page=1"));
        assertEquals(2, results.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, results.getVisibility());
        await(() -> results.getChildCount() == 2);
        assertEquals("ab1", ((TextView) InWindow.check(results.getChildAt(0).findViewById(R.id.user_name_tv))).getText().toString());
        assertEquals("ab2", ((TextView) InWindow.check(results.getChildAt(1).findViewById(R.id.user_name_tv))).getText().toString());

        search(activity, "zz");
        await(() -> activity.findViewById(R.id.no_search_result_layout).getVisibility() == View.VISIBLE);
        assertTrue(searches.get(1), searches.get(1).contains("keyword=zz") && searches.get(1).contains("page=1"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_search_result_layout).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        TextView none = InWindow.check(activity.findViewById(R.id.no_search_result_layout));
        assertTrue(none.getText().length() > 0);
    }

    @Test
    public void recommendsTheFeedPastItsFirstTwoCards() throws Exception {
        GridView cards = open().findViewById(R.id.recommend_card_grid);
        assertEquals(3, cards.getAdapter().getCount());
    }
}
