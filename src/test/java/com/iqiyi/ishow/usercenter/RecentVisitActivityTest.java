package com.iqiyi.ishow.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.melmetor.ShowStart;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The recent visits of a signed-in user (route 60006), on a phone window. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class, qualifiers = "w360dp-h780dp-xxhdpi")
public class RecentVisitActivityTest {

    @Rule
    public final AppServer server = new AppServer().answer("/v2/user/visit_history_list.json", "{\"code\":\"A00000\",\"data\":{"
            + "\"page_info\":{\"page\":1,\"page_size\":10,\"total\":1,\"total_page\":1},\"items\":[{\"room_id\":\"2001\","
            + "\"anchor_id\":\"3001\",\"nick_name\":\"Ann\",\"is_live\":\"1\",\"visit_time\":\"12-18 10:00\"}]}}");

    private ActivityController<RecentVisitActivity> opened;

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppServer.signOut();
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    /** Under the bar a visit's row shows its anchor, live mark and visit time; 编辑 shows the bar of 全选 and 删除, and a tapped row counts. */
    @Test
    public void aVisitRowShowsUnderTheBarAndIsPickedForDeleting() throws InterruptedException {
        AppServer.signIn("1001");
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toRecentVisitActivity(caller);
        opened = Robolectric.buildActivity(RecentVisitActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup();
        RecentVisitActivity page = opened.get();
        AppServer.await(() -> page.recordRecyclerView.getChildCount() > 0);

        View row = page.recordRecyclerView.getChildAt(0);
        TextView name = InWindow.check(row.findViewById(R.id.fragment_anchor_item_anchorname));
        TextView timeName = InWindow.check(row.findViewById(R.id.user_time_name));
        TextView time = InWindow.check(row.findViewById(R.id.fragment_anchor_item_anchorlastshowtime));
        assertEquals("Ann 访问时间 12-18 10:00", name.getText() + " " + timeName.getText() + " " + time.getText());
        Rect photo = Ground.at(InWindow.check(row.findViewById(R.id.fragment_anchor_item_photo)));
        InWindow.check(row.findViewById(R.id.fragment_anchor_item_anchorstate));
        assertTrue(top(page.titleBar) + page.titleBar.getHeight() <= top(row));
        // beside the photo: the name, and under it the time's label and the time on one line
        assertTrue("name at " + Ground.at(name) + ", photo at " + photo, Ground.at(name).left >= photo.right && Ground.at(name).top < photo.bottom);
        assertTrue(Ground.at(timeName).right <= Ground.at(time).left && Ground.at(timeName).top == Ground.at(time).top && Ground.at(time).top < photo.bottom);

        InWindow.tap(page.titleBar.getRightBtnContainer());
        ShadowLooper.idleMainLooper();
        assertEquals("全选", InWindow.check(page.selectAllText).getText().toString());
        InWindow.check(page.deleteText);
        InWindow.tap(page.recordRecyclerView.getChildAt(0));
        ShadowLooper.idleMainLooper();
        assertTrue(((CheckBox) page.recordRecyclerView.getChildAt(0).findViewById(R.id.cancel_attention_item_selected)).isChecked());
        assertEquals("删除(1)", page.deleteText.getText().toString());
    }
}
