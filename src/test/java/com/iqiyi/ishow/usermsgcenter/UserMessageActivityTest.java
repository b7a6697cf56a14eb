package com.iqiyi.ishow.usermsgcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.base2.CommonShowDialog;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The message centre lists the user's messages from the server, marks its tab read, and offers a retry when the list is refused; its title bar lies above the notices; a notice with no picture opens by a tap on its titles; 清空 asks first on a card of its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserMessageActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private volatile String listAnswer;
    /** The page, closed after the test as a phone closes it: left open, it stayed an observer of the app's events. */
    private ActivityController<UserMessageActivity> opened;

    @Before
    public void startServer() throws Exception {
        server.answersOnTheMainThread(); // the page's answers touch its views, as on a device only from the main thread
        server.handle("/v2/message/get_msg_combine_list.json", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            answer(exchange, listAnswer);
        });
        server.handle("/v2/room/mark_tab_as_readed.json", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " "
                    + form(exchange));
            answer(exchange, "{\"code\":\"A00000\"}");
        });
    }

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private UserMessageActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toUserMessageActivity(caller, 1);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        opened = Robolectric.buildActivity(UserMessageActivity.class, started).create().start().resume().visible();
        return opened.get();
    }

    @Test
    public void listsTheMessagesAndMarksTheTabRead() throws Exception {
        listAnswer = "{\"code\":\"A00000\",\"data\":{\"page_info\":{\"page\":\"1\",\"page_size\":\"20\",\"total_page\":\"1\"},"
                + "\"items\":[{\"id\":\"1\",\"title\":\"a\",\"pic_action\":{}},{\"id\":\"2\",\"title\":\"b\"}]}}";
        UserMessageActivity activity = open();
        PullToRefreshVerticalRecyclerView list = activity.findViewById(R.id.pulltorefreshrecyclerview_msg);
        await(() -> list.getRefreshableView().getAdapter().getItemCount() == 2 && requests.size() == 2);
        assertEquals(2, list.getRefreshableView().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.getVisibility());
        int[] bar = new int[2];
        InWindow.check(activity.titleBar).getLocationInWindow(bar);
        for (int i = 0; i < 2; i++) {
            int[] row = new int[2];
            InWindow.check(list.getRefreshableView().getChildAt(i)).getLocationInWindow(row);
            assertTrue("notice " + i + " at " + row[1], row[1] >= bar[1] + activity.titleBar.getHeight());
        }
        assertTrue(activity.titleBar.getRightBtnContainer().isEnabled());
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("/v2/room/mark_tab_as_readed.json") && r.contains("tab=0")));

        InWindow.tap(list.getRefreshableView().getChildAt(0).findViewById(R.id.ll_titles)); // a notice with no picture
        assertEquals(MyMessageSubActivity.class.getName(), Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        InWindow.tap(activity.titleBar.getRightBtnContainer()); // 清空 asks first, on a card of its own
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        CommonShowDialog asked = (CommonShowDialog) activity.getSupportFragmentManager().findFragmentByTag("usermsg");
        assertEquals("", Ground.unread(asked.getDialog().getWindow().getDecorView(), 0xFFFF00D2)); // the page's button colour
        InWindow.tap(asked.getView().findViewById(R.id.cancel_button));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("usermsg"));
    }

    @Test
    public void aRefusedListShowsTheRetryViewAndKeepsClearingOff() throws Exception {
        listAnswer = "{\"code\":\"E00001\",\"msg\":\"no\"}";
        UserMessageActivity activity = open();
        CommonPageStatusView status = activity.findViewById(R.id.commonpagestatusview_msg);
        await(() -> status.status != CommonPageStatusView.Status2.LOADING);
        assertEquals(CommonPageStatusView.Status2.RETRY, status.status);
        assertEquals(false, activity.titleBar.getRightBtnContainer().isEnabled());
    }

    /** 评论与回复 (ShortVideoReplysAndCommentsMsgActivity): a reply's row shows its avatar, then name, what it did, the reply, my comment and its time in a column, and beside them the commented text, each clear of the others;
     *  the list fills the page below its bar and scrolls to the last of six rows. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void aReplyRowShowsItsPartsSideBySide() throws Exception {
        StringBuilder items = new StringBuilder();
        for (int id = 1; id <= 6; id++) {
            items.append(id == 1 ? "" : ",").append("{\"id\":").append(id).append(",\"send_time\":\"12-18 10:00\",\"content\":{\"msg_type\":5,\"nick_name\":\"Bo\",\"user_id\":\"42\","
                    + "\"comment\":\"Nice\",\"my_comment\":\"Mine\",\"my_parent_content\":\"The post\",\"pic_url\":\"\"}}");
        }
        server.handle("/v2/shortvideo/get_short_video_message_list.json", exchange -> answer(exchange, "{\"code\":\"A00000\",\"data\":{\"items\":[" + items + "]}}"));
        AppServer.signIn("1001");
        try {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            QXRoute.toShortVideoReplysAndCommentsMsgActivity(caller, new com.iqiyi.ishow.core.aroute.intent.CommonToActivityIntent(true), 0);
            ActivityController<com.iqiyi.ishow.usercenter.ShortVideoReplysAndCommentsMsgActivity> replies = Robolectric.buildActivity(
                    com.iqiyi.ishow.usercenter.ShortVideoReplysAndCommentsMsgActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup();
            androidx.recyclerview.widget.RecyclerView list = replies.get().replysFragment.recyclerView;
            await(() -> list.getChildCount() > 0);
            View row = list.getChildAt(0);
            int[] ids = {R.id.replys_or_comments_user_name, R.id.replys_or_comments_type, R.id.replys_or_comments_content,
                    R.id.replys_or_comments_ref_content, R.id.replys_or_comments_times};
            StringBuilder words = new StringBuilder();
            android.graphics.Rect icon = Ground.at(InWindow.check(row.findViewById(R.id.replys_or_comments_user_icon)));
            android.graphics.Rect digest = Ground.at(InWindow.check(row.findViewById(R.id.message_digest)));
            android.graphics.Rect above = null;
            for (int id : ids) {
                android.widget.TextView text = InWindow.check(row.findViewById(id));
                android.graphics.Rect at = Ground.at(text);
                words.append(text.getText()).append('|');
                assertTrue(text.getText() + " at " + at, at.left >= icon.right && at.right <= digest.left && (above == null || at.top >= above.bottom));
                above = at;
            }
            assertEquals("Bo|回复了你的评论|Nice|我的评论：Mine|12-18 10:00|The post", words + ((android.widget.TextView) row.findViewById(R.id.message_digest)).getText().toString());
            View content = replies.get().findViewById(android.R.id.content);
            assertEquals("the list's foot", Ground.at(content).bottom, Ground.at(replies.get().replysFragment.pullRefreshView).bottom);
            list.scrollToPosition(5);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            InWindow.check(list.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.replys_or_comments_user_name));
            replies.pause().stop().destroy();
        } finally {
            AppServer.signOut();
        }
    }
}
