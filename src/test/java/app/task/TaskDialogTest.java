package app.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.FragmentActivity;
import app.config2.UserSession;
import app.task3.TaskGroupHolder;
import app.task3.TaskItemHolder;
import app.task3.TaskNoticeHolder;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.gson.Gson;
import com.iqiyi.ishow.beans.task.TaskVo;
import com.iqiyi.ishow.liveroom.R;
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
import org.robolectric.shadows.ShadowAlertDialog;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The live room's task dialog loads the signed-in user's task page and lists the tasks of its tab; with two categories it offers the new-user tab; a task's "?" shows its rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskDialogTest {

    /** The room with its task dialog, closed after the test as a phone closes it: left open, a later class's sign-in had the dialog reload its tasks. */
    private ActivityController<FragmentActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void signInAndStartServer() throws Exception {
        server.handle("/v2/task/get_live_room_task_page.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"war_order_info\":{},\"task\":{\"cate_titles\":[\"新人任务\",\"日常任务\"],"
                    + "\"cate_items\":[{\"title\":\"新人任务\",\"items\":[{\"task_title\":\"a\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]},{\"task_title\":\"b\",\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]}]},"
                    + "{\"title\":\"日常任务\",\"items\":[{\"task_title\":\"c\",\"task_rule\":{\"rule_title\":\"规则\",\"rule_detail\":\"每天一次\"},\"show_type\":\"10000\",\"is_completed\":\"0\",\"buttonAction\":[{\"title\":\"go\"}]},"
                    + "{\"task_title\":\"d\",\"task_subtitle\":\"每天一次\",\"show_type\":\"10000\",\"is_completed\":\"1\",\"reward_status\":\"2\",\"buttonAction\":[{\"title\":\"已领取\"}],\"task_rewards\":[{\"unit\":\"金币\",\"num\":3}]}]}]}}}");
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
        AppServer.signOut();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void listsTheDailyTasksOnTheTaskTab() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity room = opened.get();
        TaskDialog dialog = TaskDialog.newInstance().withTab(1);
        dialog.show(room.getSupportFragmentManager(), "LiveRoomTaskFragmentDialog");
        await(() -> dialog.taskAdapter != null && dialog.taskAdapter.getItemCount() == 3);
        assertTrue(requests.get(0), requests.get(0).contains("authcookie=cookie") && requests.get(0).contains("from=room"));
        // the task tab (1) lists the daily tasks under a header row; the new-user tasks have their own tab
        assertEquals(3, dialog.taskAdapter.getItemCount());
        assertEquals("c", dialog.taskAdapter.cateItems.get(1).getItems().get(0).getTask_title());
        assertEquals(View.VISIBLE, dialog.newUserTab.getVisibility());
        // The panel is a light ground: the tabs, the task's title and its "?" read on it, and the selected tab's #FF8A45
        // (the code's) shows on it; a claimed task's 已领取 (the code's #CCCCCC) reads on its placeholder.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Ground.unread(dialog.getDialog().getWindow().getDecorView(), 0xFFFF3B30, 0xFFFF8A45));
        TaskItemHolder row = (TaskItemHolder) dialog.taskRecyclerView.findViewHolderForAdapterPosition(1);
        assertTrue(shows(InWindow.check(dialog.taskTab), dialog.getView()) + " tab", shows(dialog.taskTab, dialog.getView()) > 2);
        // The row lies as its holder binds it: inset, the "?" beside the title, the button on the row at its right.
        Rect item = Ground.at(row.itemView), icon = Ground.at(row.mTaskIcon), title = Ground.at(InWindow.check(row.mTaskTitle)), mark = Ground.at(InWindow.check(row.mTaskAnswer)), button = Ground.at(InWindow.check(row.mTaskAction));
        assertTrue("the row is inset: " + icon.left + " in " + item.left, icon.left > item.left);
        assertTrue("the ? beside its title", mark.left >= title.left + row.mTaskTitle.getWidth() && mark.top < title.top + row.mTaskTitle.getHeight());
        assertTrue("the button on the row", button.left >= mark.left + row.mTaskAnswer.getWidth() && button.top < title.top + row.mTaskTitle.getHeight());
        // A row with a subtitle lies as the others: its title over its subtitle and chips, its button on the title's line.
        TaskGroupHolder daily = (TaskGroupHolder) dialog.taskRecyclerView.findViewHolderForAdapterPosition(2);
        Rect head = Ground.at(InWindow.check(daily.title)), under = Ground.at(InWindow.check(daily.description)), chips = Ground.at(InWindow.check(daily.rewardLayout)), action = Ground.at(InWindow.check(daily.actionButton));
        assertTrue("the title over its subtitle and chips: " + head.left + " " + under.left + " " + chips.left, head.left == under.left && head.left == chips.left);
        assertTrue("the button on the title's line: " + action.top + " " + head.top, action.top < head.top + daily.title.getHeight() && action.top + daily.actionButton.getHeight() > head.top);
        // The new-user tab's notice row starts its words where the rows start theirs, not at the panel's edge.
        InWindow.tap(dialog.newUserTab);
        await(() -> dialog.taskAdapter.getItemCount() == 4);
        shadowOf(Looper.getMainLooper()).idle();
        TaskNoticeHolder notice = (TaskNoticeHolder) dialog.taskRecyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("the notice's words start where the rows' do", icon.left, Ground.at(InWindow.check(notice.noticeText)).left);
    }

    /** A later answer without war-order info, whose first daily task has a show type of no number, still lists the other task. */
    @Test
    public void anAnswerWithoutWarOrderInfoListsTheTasksThatHaveAType() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        TaskDialog dialog = TaskDialog.newInstance().withTab(1);
        dialog.show(opened.get().getSupportFragmentManager(), "LiveRoomTaskFragmentDialog");
        await(() -> dialog.taskAdapter != null && dialog.taskAdapter.getItemCount() == 3);
        dialog.onTaskUpdated(new Gson().fromJson("{\"task\":{\"cate_titles\":[\"日常任务\"],\"cate_items\":[{\"title\":\"日常任务\",\"items\":["
                + "{\"task_title\":\"x\",\"show_type\":\"new\"},{\"task_title\":\"c\",\"show_type\":\"10000\",\"is_completed\":\"0\"}]}]}}", TaskVo.class), false);
        assertEquals(2, dialog.taskAdapter.getItemCount());
        assertEquals("c", dialog.taskAdapter.cateItems.get(1).getItems().get(0).getTask_title());
    }

    private static double shows(TextView words, View ground) {
        return ColorUtils.calculateContrast(words.getCurrentTextColor(), Ground.colour(ground));
    }

    @Test
    public void aTasksMarkShowsItsRuleClosedWithTheAppsWord() throws Exception {
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        TaskDialog dialog = TaskDialog.newInstance().withTab(1);
        dialog.show(opened.get().getSupportFragmentManager(), "LiveRoomTaskFragmentDialog");
        await(() -> dialog.taskAdapter != null && dialog.taskAdapter.getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();
        InWindow.tap(dialog.taskRecyclerView.findViewById(R.id.task_view_item_answer_layout));
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog rule = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定", InWindow.check(rule.getButton(AlertDialog.BUTTON_POSITIVE)).getText().toString());
    }
}
