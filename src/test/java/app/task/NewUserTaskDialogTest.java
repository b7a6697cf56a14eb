package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.config2.UserSession;
import app.dialog3.MultiTaskRewardDialog;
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
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The live room's new-user task dialog: the user's new-user tasks, the hours left, and the batch claim once a reward waits, whose rewards show on a card of their own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NewUserTaskDialogTest {

    /** The room with its task dialog, closed after the test as a phone closes it: left open, the dialog took a later class's events. */
    private ActivityController<FragmentActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void signInAndStartServer() throws Exception {
        server.handle("/v2/task/get_new_user_tasks.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"remain_seconds\":19830,\"task_list\":{\"title\":\"新人任务\",\"items\":["
                    + "{\"task_id\":3,\"task_title\":\"a\",\"show_type\":\"10000\",\"is_completed\":\"1\",\"reward_status\":\"1\",\"buttonAction\":[{\"title\":\"go\"}]},"
                    + "{\"task_id\":7,\"task_title\":\"b\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]}]}}}");
        });
        server.handle("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
        UserSession.authCookie = "cookie";
        server.answersOnTheMainThread();
    }

    @After
    public void signOutAndStopServer() throws Exception {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        UserSession.authCookie = null;
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void listsTheNewUserTasksWithTheHoursLeftAndOffersTheWaitingReward() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity room = opened.get();
        NewUserTaskDialog dialog = NewUserTaskDialog.newInstance();
        dialog.show(room.getSupportFragmentManager(), "MelmeTorLiveRoomChat");
        await(() -> dialog.adapter != null && dialog.adapter.getItemCount() > 0);
        assertTrue(requests.get(0), requests.get(0).contains("authcookie=cookie"));
        // a header row, then the two tasks
        assertEquals(3, dialog.adapter.getItemCount());
        assertEquals("倒计时:5小时", dialog.timerView.getText().toString());
        // The title and the timer start inside the panel's 12dp rounded corner, not at its edge.
        int[] panel = new int[2], start = new int[2];
        dialog.getView().getLocationInWindow(panel);
        for (TextView text : new TextView[] {dialog.titleView, dialog.timerView}) {
            InWindow.check(text).getLocationInWindow(start);
            assertTrue(text.getText() + " at " + start[0] + " on the panel at " + panel[0], start[0] - panel[0] >= 12 * text.getResources().getDisplayMetrics().density);
        }
        assertEquals(View.VISIBLE, dialog.multiRewardLayout.getVisibility());
        // The sheet is a light ground that its words read on (the code's #FF3B30 and white words aside); the batch claim's
        // placeholder carries its word.
        ShadowLooper.idleMainLooper();
        assertEquals("", Ground.unread(dialog.getDialog().getWindow().getDecorView(), 0xFFFF3B30, 0xFFFFFFFF));
        ArrayList<View> claim = new ArrayList<>();
        dialog.multiRewardLayout.findViewsWithText(claim, "一键领取", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, claim.size());
        InWindow.check(claim.get(0));
        // The batch claim shows the rewards that the server gives, on the reward dialog's card; its button closes it.
        server.answer("/v2/task/get_multi_task_reward.json", "{\"code\":\"A00000\",\"data\":{\"desc\":\"已放入背包\","
                + "\"items\":[{\"reward_name\":\"鲜花\",\"reward_num\":2,\"reward_pic_url\":\"\"}],\"buttonAction\":[{\"title\":\"我知道了\"}]}}");
        ShadowLooper.idleMainLooper();
        InWindow.tap(dialog.multiRewardLayout);
        await(() -> dialog.getChildFragmentManager().findFragmentByTag("TaskMultiRewardTipsDialog") != null);
        ShadowLooper.idleMainLooper();
        MultiTaskRewardDialog rewards = (MultiTaskRewardDialog) dialog.getChildFragmentManager().findFragmentByTag("TaskMultiRewardTipsDialog");
        View card = rewards.getDialog().getWindow().getDecorView();
        for (String words : new String[]{"鲜花", "x2", "已放入背包", "我知道了"}) {
            ArrayList<View> found = new ArrayList<>();
            card.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
            InWindow.check(found.get(0));
        }
        assertEquals("", Ground.unread(card));
        InWindow.tap(rewards.confirmButton);
        ShadowLooper.idleMainLooper();
        assertFalse(rewards.isAdded());
    }

    /** A turn of the phone while the rewards card shows rebuilds the card without its rewards; it closes, and the room stays. */
    @Test
    public void aTurnWhileTheRewardsShowClosesTheirCard() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        NewUserTaskDialog dialog = NewUserTaskDialog.newInstance();
        dialog.show(opened.get().getSupportFragmentManager(), "MelmeTorLiveRoomChat");
        await(() -> dialog.adapter != null && dialog.adapter.getItemCount() > 0);
        server.answer("/v2/task/get_multi_task_reward.json", "{\"code\":\"A00000\",\"data\":{\"desc\":\"已放入背包\","
                + "\"items\":[{\"reward_name\":\"鲜花\",\"reward_num\":2,\"reward_pic_url\":\"\"}]}}");
        ShadowLooper.idleMainLooper();
        InWindow.tap(dialog.multiRewardLayout);
        await(() -> dialog.getChildFragmentManager().findFragmentByTag("TaskMultiRewardTipsDialog") != null);
        ShadowLooper.idleMainLooper();
        opened.recreate();
        ShadowLooper.idleMainLooper();
        NewUserTaskDialog rebuilt = (NewUserTaskDialog) opened.get().getSupportFragmentManager().findFragmentByTag("MelmeTorLiveRoomChat");
        assertNull(rebuilt.getChildFragmentManager().findFragmentByTag("TaskMultiRewardTipsDialog"));
    }
}
