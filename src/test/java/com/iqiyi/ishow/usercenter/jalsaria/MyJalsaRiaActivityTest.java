package com.iqiyi.ishow.usercenter.jalsaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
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

/** The fan clubs the user joined come from the app server through ApiHolder; a row opens that club's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyJalsaRiaActivityTest {

    /** The server's answers to the list, one a load; the last one stays. */
    private final List<String> fansLists = new CopyOnWriteArrayList<>(List.of("{\"code\":\"A00000\",\"data\":{\"valid_fans\":["
            + "{\"user_id\":\"11\",\"nick_name\":\"Ann\",\"is_live\":\"0\"},"
            + "{\"user_id\":\"12\",\"nick_name\":\"Bo\",\"is_live\":\"0\"}]}}"));

    @Rule
    public final AppServer server = new AppServer()
            .handle("/v2/fans/user_fans_list.json", exchange -> answer(exchange, fansLists.size() > 1 ? fansLists.remove(0) : fansLists.get(0)))
            .answer("/v2/fans/user_fans_detail.json", "{\"code\":\"A00000\",\"data\":{"
                    + "\"fans_info\":{\"anchor_name\":\"Ann\",\"is_fan\":\"1\"},\"user_info\":{}}}");

    /** The list and detail pages, closed after the test as a phone closes them: left open, they stayed among the app's event observers. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void close() {
        for (ActivityController<?> page : opened) {
            page.pause().stop().destroy();
        }
    }

    @Test
    public void listsTwoClubsAndOpensTheDetailOfOne() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<MyJalsaRiaActivity> listPage = Robolectric.buildActivity(MyJalsaRiaActivity.class).setup();
        opened.add(listPage);
        MyJalsaRiaActivity list = listPage.get();
        await(() -> list.getItems().size() == 3);
        list.getRecyclerView().measure(0, 0);
        list.getRecyclerView().layout(0, 0, 1080, 1920);
        assertEquals("Bo", ((TextView) list.getRecyclerView().getChildAt(2).findViewById(R.id.anchor_name)).getText().toString());

        list.getRecyclerView().getChildAt(1).performClick();
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        ActivityController<JalsaRiaDetailActivity> detailPage = Robolectric.buildActivity(JalsaRiaDetailActivity.class, next).setup();
        opened.add(detailPage);
        JalsaRiaDetailActivity detail = detailPage.get();
        await(() -> !detail.getItems().isEmpty());
        assertEquals("11", detail.getJalsariaDetailIntent().getAnchorId());
        assertEquals(3, detail.getItems().size());
    }

    @Test
    public void aRefusedListOffersRetryInThePageBelowItsTitleAndRetryLoadsIt() throws Exception {
        fansLists.set(0, "{\"code\":\"E00001\",\"msg\":\"busy\"}");
        fansLists.add("{\"code\":\"A00000\",\"data\":{\"valid_fans\":[],\"invalid_fans\":[]}}");
        ActivityController<MyJalsaRiaActivity> listPage = Robolectric.buildActivity(MyJalsaRiaActivity.class).setup();
        opened.add(listPage);
        MyJalsaRiaActivity list = listPage.get();
        View retry = list.getStatusView().findViewById(R.id.tv_sub_msg_retry);
        await(retry::isShown);
        inThePage(list, list.getStatusView().findViewById(R.id.tv_msg_retry));
        inThePage(list, retry);
        InWindow.tap(retry);
        View empty = list.getStatusView().findViewById(R.id.tv_empty_msg);
        await(empty::isShown);
        assertEquals("暂无消息", inThePage(list, (TextView) empty).getText().toString());
    }

    /** The state's words lie in the window, in the middle of the page under the title bar as the other pages' states do. */
    private static <V extends View> V inThePage(MyJalsaRiaActivity page, V view) {
        InWindow.check(view);
        View title = ((ViewGroup) page.getStatusView().getParent().getParent()).getChildAt(0);
        int[] at = new int[2];
        int[] bar = new int[2];
        view.getLocationInWindow(at);
        title.getLocationInWindow(bar);
        int middle = page.getWindow().getDecorView().getWidth() / 2;
        assertTrue("under the title bar", at[1] >= bar[1] + title.getHeight());
        assertTrue("in the middle", Math.abs(at[0] + view.getWidth() / 2 - middle) <= 2);
        return view;
    }
}
