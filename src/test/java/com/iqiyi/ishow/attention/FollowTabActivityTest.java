package com.iqiyi.ishow.attention;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.view.View;
import app.follow3.FollowPresenter;
import app.util4.BadgeUrls;
import com.iqiyi.ishow.liveroom.R;
import com.sun.net.httpserver.HttpExchange;
import java.util.ArrayList;
import java.util.List;
import myfollowers.MyFollowersFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.InWindow;
import testing.Pictures;

/**
 * The follow page (route 60102) lists the signed-in user's followed anchors from the app server; following one from its row
 * shows the row followed, and unfollowing the user (as the user's space does) shows it not followed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FollowTabActivityTest {

    /** The page, closed after the test as a phone closes it: left open, a later class's sign-in had its list reload. */
    private ActivityController<FollowTabActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    @Rule
    public final Pictures pictures = new Pictures();
    private final List<String> requests = new ArrayList<>();
    private final String charmUrl = BadgeUrls.newCharmLevelUrl;

    @Before
    public void signInAndStartServer() throws Exception {
        server.handle("/v2/friendships/get_my_follow_list.json", exchange -> record(exchange,
                "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":1,\"total_page\":1},\"items\":["
                        + "{\"user_id\":\"7\",\"nick_name\":\"a\",\"user_icon\":\"http://127.0.0.1:9/a.jpg\",\"is_follow\":\"1\"},"
                        + "{\"user_id\":\"8\",\"nick_name\":\"b\",\"user_icon\":\"http://127.0.0.1:9/b.jpg\",\"is_follow\":\"0\",\"charm_level\":\"5\"}]}}"));
        server.handle("/v2/friendships/friendship_create.json", exchange -> record(exchange,
                "{\"code\":\"A00000\",\"data\":{}}"));
        server.handle("/v2/friendships/friendship_destroy.json", exchange -> record(exchange, "{\"code\":\"A00000\"}"));
        server.handle("/charm_", exchange -> Pictures.answer(exchange, 114, 48));
        BadgeUrls.newCharmLevelUrl = server.url() + "/charm_";
        AppServer.signIn("1");
        server.answersOnTheMainThread();
    }

    private void record(HttpExchange exchange, String json) throws java.io.IOException {
        requests.add(exchange.getRequestURI().getPath() + " "
                + form(exchange));
        answer(exchange, json);
    }

    @After
    public void signOutAndStopServer() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppServer.signOut();
        BadgeUrls.newCharmLevelUrl = charmUrl;
    }

    @Test
    public void aFollowFromARowShowsItFollowedAndAnUnfollowNot() throws Exception {
        opened = Robolectric.buildActivity(FollowTabActivity.class).create().start().resume().visible();
        FollowTabActivity activity = opened.get();
        MyFollowersFragment page = activity.followFragment;
        await(() -> page.adapter != null && page.adapter.getItemCount() == 3);
        assertTrue(requests.get(0), requests.get(0).contains("type=2000") && requests.get(0).contains("page=1"));
        assertEquals(3, page.adapter.getItemCount());
        assertEquals("8", page.items.get(1).getUserId());
        assertEquals(View.VISIBLE, page.recyclerView.getVisibility());

        await(() -> page.recyclerView.getChildCount() >= 2);
        InWindow.check(page.recyclerView.getChildAt(0).findViewById(R.id.tv_name));
        View charm = page.recyclerView.getChildAt(1).findViewById(R.id.charm_icon);
        await(() -> charm.getWidth() > 1);
        // the charm picture, 114x48, at its ratio in the 16dp-high badge
        assertEquals("38x16", InWindow.check(charm).getWidth() + "x" + charm.getHeight());
        InWindow.tap(page.recyclerView.getChildAt(1).findViewById(R.id.btn_follow));
        await(() -> requests.size() == 2);
        assertTrue(requests.get(1), requests.get(1).startsWith("/v2/friendships/friendship_create.json")
                && requests.get(1).contains("user_id=8"));
        await(() -> page.items.get(1).isFollow());
        assertTrue(page.items.get(1).isFollow());

        new FollowPresenter(null).setFollow("8", false);
        await(() -> !page.items.get(1).isFollow());
        assertEquals("/v2/friendships/friendship_destroy.json", requests.get(2).split(" ")[0]);
        assertFalse(page.items.get(1).isFollow());
        assertTrue(page.items.get(0).isFollow());
    }
}
