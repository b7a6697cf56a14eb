package com.iqiyi.ishow.usercenter.jalsaria;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import java.util.ArrayList;
import java.util.List;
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

/** The fan clubs the user joined come from the app server through ApiHolder; a row opens that club's detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyJalsaRiaActivityTest {

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/fans/user_fans_list.json", "{\"code\":\"A00000\",\"data\":{\"valid_fans\":["
                    + "{\"user_id\":\"11\",\"nick_name\":\"Ann\",\"is_live\":\"0\"},"
                    + "{\"user_id\":\"12\",\"nick_name\":\"Bo\",\"is_live\":\"0\"}]}}")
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
}
