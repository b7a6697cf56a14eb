package com.iqiyi.ishow.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.view.AlertActionDialog;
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
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The blacklist page shows its back control and title above its list, loads its users from the app server and removes one, from its row's remove and the confirm, only when the server agrees. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlacklistActivityTest {

    private final List<String> requests = new ArrayList<>();
    /** The page that a test leaves open (the other closes it by its back control). */
    private ActivityController<BlacklistActivity> opened;

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/user/get_blacklist.json", "{\"code\":\"A00000\",\"data\":[{\"user_id\":\"7\",\"nick_name\":\"a\"},{\"user_id\":\"8\",\"nick_name\":\"b\"}]}")
            .handle("/v2/setting/update_black_status.json", exchange -> {
                String form = form(exchange);
                requests.add(form);
                answer(exchange, form.contains("peer_id=9") ? "{\"code\":\"E00001\",\"msg\":\"no\"}" : "{\"code\":\"A00000\"}");
            });

    @Before
    public void answerOnTheMainThread() {
        server.answersOnTheMainThread(); // the page's list is touched from its answer, as on a device's main thread
    }

    /** Closes the page, as a phone does, so that it leaves the app's events: left open, a later class's events reached it. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void loadsTheUsersAndShowsTheEmptyPageOnceTheLastIsRemoved() throws Exception {
        Fresco.initialize(RuntimeEnvironment.getApplication()); // the rows' avatars
        opened = Robolectric.buildActivity(BlacklistActivity.class).setup();
        BlacklistActivity activity = opened.get();
        await(() -> !"LOADING".equals(activity.statusView.status.name()));
        assertEquals("HIDE", activity.statusView.status.name());
        assertEquals(3, activity.adapter.getItemCount());
        assertEquals("8", activity.adapter.items.get(1).getUserId());
        ShadowLooper.idleMainLooper();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            names.add(InWindow.check((TextView) activity.recyclerView.getChildAt(i).findViewById(R.id.blacklist_nickname)).getText().toString());
        }
        assertEquals("[a, b]", names.toString());

        activity.removeFromBlacklist("9");
        await(() -> requests.size() == 1);
        InWindow.tap(activity.recyclerView.getChildAt(0).findViewById(R.id.blacklist_delete)); // 移除 on a's row
        ShadowLooper.idleMainLooper();
        AlertActionDialog dialog = (AlertActionDialog) activity.getSupportFragmentManager().findFragmentByTag("Blacklist");
        assertEquals("提示 确定要将该用户移除黑名单吗？ 取消 确认", InWindow.check(dialog.titleView).getText() + " " + InWindow.check(dialog.contentView).getText()
                + " " + ((TextView) InWindow.check(dialog.buttonLayout.getChildAt(0))).getText() + " " + ((TextView) dialog.buttonLayout.getChildAt(2)).getText());
        // The card holds every word; 取消 reads on it, 确认 keeps the colour that CommonAlertAction gives it.
        assertEquals("", Ground.unread(dialog.getDialog().getWindow().getDecorView(), 0xFFBD67FF));
        InWindow.tap(dialog.buttonLayout.getChildAt(2)); // 确认
        await(() -> activity.adapter.getItemCount() == 2);
        assertEquals("8", activity.adapter.items.get(0).getUserId());
        activity.removeFromBlacklist("8");
        await(() -> activity.adapter.getItemCount() == 0);
        assertEquals("EMPTY", activity.statusView.status.name());
        assertEquals(3, requests.size());
        assertEquals(true, requests.get(1).contains("peer_id=7") && requests.get(1).contains("to_black=0"));
    }

    @Test
    public void theBarAboveTheListShowsBackAndTheTitleAndBackClosesThePage() {
        Fresco.initialize(RuntimeEnvironment.getApplication()); // the rows' avatars, should the list load first
        BlacklistActivity activity = Robolectric.buildActivity(BlacklistActivity.class).setup().get();
        ImageView back = InWindow.check((ImageView) activity.findViewById(R.id.iv_back));
        assertNotNull(back.getDrawable());
        ViewGroup bar = (ViewGroup) back.getParent();
        assertEquals("黑名单", InWindow.check((TextView) bar.getChildAt(1)).getText().toString());
        int[] barAt = new int[2];
        int[] listAt = new int[2];
        bar.getLocationInWindow(barAt);
        InWindow.check(activity.refreshLayout).getLocationInWindow(listAt);
        assertTrue(barAt[1] + bar.getHeight() + " > " + listAt[1], barAt[1] + bar.getHeight() <= listAt[1]);
        InWindow.tap(back);
        assertTrue(activity.isFinishing());
    }
}
