package com.iqiyi.ishow.topic.iview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import app.alert.AlertManager;
import app.shortvideo.comment.CommentSheetView;
import app.util4.AppPreferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.TopicIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.utils.pulltorefresh.PullToRefreshVerticalRecyclerView;
import com.iqiyi.ishow.view.CommonPageStatusView;
import comment.AllCommentFragment;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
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
import testing.Ground;
import testing.InWindow;

/** A topic's page (QXRoute.toTopicDetailActivity) asks the server for that topic and shows its title, or the server's own refusal (E00301) as its empty text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleTopicDetailActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ActivityController<SingleTopicDetailActivity> opened;

    @Before
    public void startServer() throws Exception {
        server.answersOnTheMainThread(); // as Retrofit on a phone: from OkHttp's thread the empty state showed before its text was set
        server.handle("/v2/topic/get_topic_detail.json", exchange -> {
            String form = form(exchange);
            requests.add(form);
            answer(exchange, form.contains("topic_id=t1")
                    ? "{\"code\":\"A00000\",\"data\":{\"topic_id\":\"t1\",\"title\":\"Summer\",\"description\":\"d\"}}"
                    : "{\"code\":\"E00301\",\"msg\":\"topic closed\"}");
        });
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    /** Closes the topic's page, as a phone does, so that it leaves the app's events: left open, a later class's events reached it. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private SingleTopicDetailActivity open(String topicId) {
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        QXRoute.toTopicDetailActivity(caller, new TopicIntent(topicId));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        opened = Robolectric.buildActivity(SingleTopicDetailActivity.class, started).create().start().resume();
        return opened.get();
    }

    @Test
    public void showsTheTopicsTitle() throws Exception {
        SingleTopicDetailActivity activity = open("t1");
        TextView title = activity.findViewById(R.id.tv_toolbar_topic);
        await(() -> "Summer".contentEquals(title.getText()));
        assertTrue(requests.get(0), requests.get(0).contains("topic_id=t1") && requests.get(0).contains("page=1"));
        assertEquals("Summer", title.getText().toString());
        assertEquals(CommonPageStatusView.Status2.HIDE, ((CommonPageStatusView) activity.findViewById(R.id.status_view)).status);
    }

    /** A moment of the topic opens its comments on the light sheet: names, times, 展开 and 没有更多了 in the code's #999999 on the sheet's white, as well as that grey can, and the input's hint at 4.5 on its white field. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aMomentsCommentsReadOnTheWhiteSheet() throws Exception {
        server.answer("/v2/topic/get_topic_feed_list.json", "{\"code\":\"A00000\",\"data\":{\"items\":[{\"type\":1,\"is_valid\":\"1\",\"pic_text_id\":\"p1\"}]}}");
        server.answer("/v2/shortvideo/shortvideo_get_comments.json", "{\"code\":\"A00000\",\"data\":{\"comment_count\":1,\"comments\":[{\"comment_id\":\"1\",\"nick_name\":\"Ann\","
                + "\"content\":\"nice\",\"readable_time\":\"2h\",\"audit_status\":1,\"sub_count\":2,\"sub_comments\":[{\"comment_id\":\"2\",\"nick_name\":\"Bob\",\"content\":\"agreed\",\"audit_status\":1}]}]}}");
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication()); // as the app's start does: the moments' player reads it
        AppServer.signIn("1");
        try {
            SingleTopicDetailActivity activity = open("t1");
            AlertManager.attachActivity(activity); // as the app's activity callbacks do
            opened.visible();
            InWindow.tap((View) activity.tabIndicator.tabs.get(0)); // 动态: the page opens on 视频
            RecyclerView moments = ((PullToRefreshVerticalRecyclerView) activity.findViewById(R.id.id_feed_list)).getRefreshableView();
            await(() -> moments.findViewById(R.id.id_feeditem_comment) != null);
            for (int frame = 0; frame < 40; frame++) { // the pager slides to 动态 as frames are drawn
                activity.viewPager.computeScroll();
                Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            }
            InWindow.tap(moments.findViewById(R.id.id_feeditem_comment));
            ViewGroup content = activity.findViewById(android.R.id.content);
            CommentSheetView sheet = (CommentSheetView) content.getChildAt(content.getChildCount() - 1);
            AllCommentFragment comments = (AllCommentFragment) sheet.pagerAdapter.getItem(0);
            await(() -> comments.recyclerView != null && comments.adapter.getItemCount() == 3);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet slides up
            assertEquals("Ann ff999999 on ffffffff 2.85; 2h · IP未知 ff999999 on ffffffff 2.85; Bob ff999999 on ffffffff 2.85; 展开1条回复 ff999999 on ffffffff 2.85; "
                    + "—  没有更多了  — ff999999 on ffffffff 2.85; ", Ground.unread(sheet));
            assertTrue(ColorUtils.calculateContrast(InWindow.check(comments.inputEdit).getCurrentHintTextColor(), Ground.colour(comments.inputEdit)) >= 4.5);
        } finally {
            AppServer.signOut();
        }
    }

    @Test
    public void showsTheServersRefusalAsTheEmptyText() throws Exception {
        SingleTopicDetailActivity activity = open("t2");
        CommonPageStatusView status = activity.findViewById(R.id.status_view);
        await(() -> status.status == CommonPageStatusView.Status2.EMPTY);
        assertEquals(CommonPageStatusView.Status2.EMPTY, status.status);
        assertTrue(String.valueOf(status.emptyMsgTv.getText()), "topic closed".contentEquals(status.emptyMsgTv.getText()));
    }
}
