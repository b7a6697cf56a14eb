package com.iqiyi.ishow.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.action.ActionRouter;
import app.alert.AlertManager;
import app.net3.ShowRequests;
import app.task.adapter.TaskFragment;
import app.task3.TaskItemHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.sign.SignRewardInfo;
import com.iqiyi.ishow.liveroom.NewUserSignDialog;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.liveroom.SignRewardAdapter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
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
import testing.Ground;
import testing.InWindow;

/** The task page (60011) asks a signed-in user in its header to sign in nowhere, shows no promotion button, names its tabs in one row and shows each task, in the window below its header, with its reward chips. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserCenterTaskActivityTest {

    /** The page, closed after the test as a phone closes it: left open, a later class's sign-in had its task list reload. */
    private ActivityController<UserCenterTaskActivity> opened;

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/task/get_task_page.json", "{\"code\":\"A00000\",\"data\":{\"war_order_info\":{},\"task\":{\"cate_titles\":[\"新人任务\",\"日常任务\"],"
                    + "\"cate_items\":[{\"title\":\"新人任务\",\"items\":[]},{\"title\":\"日常任务\",\"items\":[{\"task_title\":\"c\",\"show_type\":\"10000\","
                    + "\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}],\"task_rewards\":[{\"unit\":\"gold\",\"num\":5,\"action\":{\"actionType\":\"60080\"}}]}]}]}}}")
            .answer("/", "{\"code\":\"E00001\"}");

    @Before
    public void signIn() {
        Fresco.initialize(RuntimeEnvironment.getApplication());
        AppServer.signIn("u1");
        server.answersOnTheMainThread();
    }

    @After
    public void signOut() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppServer.signOut();
    }

    @Test
    public void theTabsHaveTheirWordsAndTheTaskItsRewardChip() throws Exception {
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(card, "{\"actionType\":\"60011\",\"isCover\":\"0\",\"tab\":\"1\"}", null));
        opened = Robolectric.buildActivity(UserCenterTaskActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        UserCenterTaskActivity page = opened.get();
        TaskFragment tasks = (TaskFragment) page.getSupportFragmentManager().getFragments().get(0);
        await(() -> tasks.taskAdapter.getItemCount() == 2);
        ArrayList<View> toLogin = new ArrayList<>();
        tasks.taskRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewsWithText(toLogin, "去登录", View.FIND_VIEWS_WITH_TEXT);
        for (View v : toLogin) assertFalse("the header asks a signed-in user to sign in", v.isShown());
        // The promotion button shows only in a debug build with a promotion (TaskHeaderHolder); this answer has none.
        assertFalse(tasks.taskRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.task_view_top_item_app).isShown());

        tasks.taskRecyclerView.scrollToPosition(1); // the task under the page's header
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Set<Integer> tops = new HashSet<>();
        for (TextView tab : new TextView[] {tasks.newUserTab, tasks.taskTab, tasks.classTab}) {
            int[] at = new int[2];
            InWindow.check(tab).getLocationInWindow(at);
            tops.add(at[1]);
        }
        assertEquals("the tabs lie in one row: " + tops, 1, tops.size());
        assertEquals("新人任务 日常任务 通行证", tasks.newUserTab.getText() + " " + tasks.taskTab.getText() + " " + tasks.classTab.getText());
        List<String> chip = new ArrayList<>();
        for (String words : new String[] {"gold x5", "查看", "task view item action"}) {
            ArrayList<View> found = new ArrayList<>();
            tasks.taskRecyclerView.findViewsWithText(found, words, View.FIND_VIEWS_WITH_TEXT);
            for (View v : found) if (v.isShown() && v.getWidth() > 0) chip.add(words);
        }
        assertEquals("[gold x5, 查看]", chip.toString());
        // The chip's amount (a colour of the layout's) reads on the page's ground.
        TextView amount = tasks.taskRecyclerView.findViewById(R.id.task_view_item_text_num);
        double reads = ColorUtils.calculateContrast(amount.getCurrentTextColor(), Ground.colour(page.getWindow().getDecorView()));
        assertTrue(amount.getText() + " on the page: " + reads, reads >= 4.5);
        InWindow.check(tasks.taskRecyclerView.findViewHolderForAdapterPosition(1).itemView); // the task below the header, in the window
        // The task's words read on the page, and the button's #FF3B30 words (the code's) show on its outlined ground.
        assertEquals("", Ground.unread(page.getWindow().getDecorView(), 0xFFFF3B30, 0xFFFF8A45));
        TextView button = ((TaskItemHolder) tasks.taskRecyclerView.findViewHolderForAdapterPosition(1)).mTaskAction;
        double shows = ColorUtils.calculateContrast(InWindow.check(button).getCurrentTextColor(), Ground.colour(button));
        assertTrue(button.getText() + " on its ground: " + shows, shows > 2);
    }

    /** A new user's sign-in dialog (event 2230, the app's answer that the task page shows): each day's words lie in their band, today's and a missed day's
     *  band read and look apart from each other and a signed day's, a signed day shows its mark on its reward, and 签到领取 marks today. */
    @Test
    public void aNewUsersSignInShowsEachDayInItsBandAndMarksTheSignedDays() throws Exception {
        StringBuilder week = new StringBuilder(); // day 1 signed, day 2 missed, today (day 3) not yet
        for (int day = 1; day <= 7; day++) {
            week.append(day == 1 ? "" : ",").append("{\"signDay\":").append(day).append(",\"signStatus\":").append(day == 1 ? 1 : 0)
                    .append(",\"rewardName\":\"r").append(day).append("\",\"rewardNum\":1}");
        }
        server.answer("/v2/task/get_sign_info.json", "{\"code\":\"A00000\",\"data\":{\"isNewUser\":1,\"currentDay\":3,\"currentPeriod\":1,\"totalPeriod\":1,"
                + "\"rewardList\":[" + week + "]}}")
                .answer("/v2/task/sign_in_for_new_user.json", "{\"code\":\"A00000\"}");
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(card, "{\"actionType\":\"60011\",\"isCover\":\"0\",\"tab\":\"1\"}", null));
        opened = Robolectric.buildActivity(UserCenterTaskActivity.class, shadowOf(card).getNextStartedActivity()).setup();
        UserCenterTaskActivity page = opened.get();
        AlertManager.attachActivity(page); // as the app's activity callbacks do (LiveApplication2)
        try {
            ShowRequests.loadSignInfo("u1");
            await(() -> page.getSupportFragmentManager().findFragmentByTag("NewUserSignDialog") != null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            NewUserSignDialog dialog = (NewUserSignDialog) page.getSupportFragmentManager().findFragmentByTag("NewUserSignDialog");
            RecyclerView days = dialog.rewardList;
            assertEquals(7, days.getChildCount());
            Set<Integer> bands = new HashSet<>();
            for (int i = 0; i < 7; i++) {
                SignRewardAdapter.SignViewHolder day = (SignRewardAdapter.SignViewHolder) days.getChildViewHolder(days.getChildAt(i));
                assertEquals("第" + (i + 1) + "天", InWindow.check(day.dayText).getText().toString());
                assertTrue("day " + (i + 1) + "'s words lie in its band", Ground.at(InWindow.check(day.titleLayout)).contains(Ground.at(day.dayText)));
                assertEquals("r" + (i + 1), InWindow.check(day.rewardNameText).getText().toString());
                if (i < 3) {
                    int band = Ground.colour(day.titleLayout);
                    bands.add(band);
                    double reads = ColorUtils.calculateContrast(day.dayText.getCurrentTextColor(), band | 0xFF000000);
                    assertTrue("day " + (i + 1) + " on its band: " + reads, i == 0 || reads >= 4.5);
                }
                if (i == 0) assertTrue("the signed day's mark lies on its reward", Ground.at(InWindow.check(day.rewardIcon)).intersect(Ground.at(InWindow.check(day.statusIcon))));
                else assertFalse(day.statusIcon.isShown());
            }
            assertEquals("signed, missed and today's bands apart", 3, bands.size());
            InWindow.tap(dialog.getRewardButton);
            SignRewardAdapter.SignViewHolder today = (SignRewardAdapter.SignViewHolder) days.getChildViewHolder(days.getChildAt(2));
            await(() -> today.statusIcon.isShown());
            InWindow.check(today.statusIcon);
        } finally {
            AlertManager.detachActivity(page);
        }
    }

    /** A turn of the phone while a new user's sign-in dialog shows rebuilds the dialog with its days. */
    @Test
    public void aTurnWhileTheSignInShowsRebuildsItWithItsDays() throws Exception {
        ActivityController<FragmentActivity> card = Robolectric.buildActivity(FragmentActivity.class).setup();
        SignRewardInfo week = new Gson().fromJson("{\"isNewUser\":1,\"currentDay\":1,\"currentPeriod\":1,\"totalPeriod\":1,"
                + "\"rewardList\":[{\"signDay\":1,\"signStatus\":0,\"rewardName\":\"r1\",\"rewardNum\":1}]}", SignRewardInfo.class);
        new NewUserSignDialog(week).show(card.get().getSupportFragmentManager(), "NewUserSignDialog");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        card.recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NewUserSignDialog rebuilt = (NewUserSignDialog) card.get().getSupportFragmentManager().findFragmentByTag("NewUserSignDialog");
        RecyclerView days = rebuilt.rewardList;
        assertEquals("r1", ((SignRewardAdapter.SignViewHolder) days.getChildViewHolder(days.getChildAt(0))).rewardNameText.getText().toString());
        card.pause().stop().destroy();
    }
}
