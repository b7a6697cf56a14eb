package com.iqiyi.ishow.liveroom.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.await;

import android.app.Application;
import androidx.fragment.app.FragmentActivity;
import app.liveroom3.GiftItem2;
import com.facebook.drawee.backends.pipeline.Fresco;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The audience sheet's tabs, when the server sends first a tab of a type the app has no page for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomAudienceDialogTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void aTabOfANewTypeLeavesTheOtherTitlesOnTheirPages() throws Exception {
        server.answer("/v2/room/get_room_audience_list.json", "{\"code\":\"A00000\",\"data\":{\"tabs\":[{\"name\":\"新\",\"type\":9},"
                + "{\"name\":\"在线\",\"type\":2},{\"name\":\"守护\",\"type\":1}],\"items\":[{\"type\":3,\"user_id\":\"u8\",\"nick_name\":\"Cat\"}],"
                + "\"page_info\":{\"page\":1,\"total_page\":1}}}");
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ActivityController<FragmentActivity> opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        LiveRoomAudienceDialog dialog = LiveRoomAudienceDialog.newInstance();
        dialog.setUser(new GiftItem2() {
            @Override
            public String getRoomId() {
                return "r1";
            }
        });
        dialog.setPreferredTabType(2);
        dialog.show(opened.get().getSupportFragmentManager(), "LiveRoomAudienceDialog");
        await(() -> dialog.titleLayout != null && dialog.titleLayout.getChildCount() > 0);
        assertEquals(2, dialog.titleLayout.getChildCount()); // 在线 and 守护, one title a page
        assertTrue(dialog.tabViews.get(dialog.viewPager.getCurrentItem()) instanceof AudienceListView); // the preferred 在线 opens its own page
        opened.pause().stop().destroy();
    }
}
