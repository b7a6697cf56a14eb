package com.iqiyi.ishow.shortvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;
import app.feed.ShortVideoHolder;
import app.notify.NotificationCenter;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.comment.holder.ChildCommentVH;
import com.iqiyi.ishow.comment.holder.MoreCommentVH;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.shortvideo.view.VideoPlayerExceptionView;
import comment.AllCommentFragment;
import comment.CommentInputDialog;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.shadows.ShadowNetworkInfo;
import shortvideo.player.ShortVideoPlayerFragment;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** The short-video page (route 60076) loads the video feed from the server into its list (the videos themselves play only on a device), and a video opens its comments with their replies. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoActivityTest {

    private ActivityController<ShortVideoActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private String posted;

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/shortvideo/get_short_video_list.json", exchange -> {
            requests.add(exchange.getRequestURI().getPath());
            answer(exchange, "{\"code\":\"A00000\",\"data\":[{\"topic_id\":\"1\",\"liked\":\"0\",\"stat\":{\"comment_count\":\"3\",\"share_count\":\"4\"}},"
                    + "{\"topic_id\":\"2\"}]}");
        });
        server.handle("/", exchange -> { exchange.sendResponseHeaders(404, -1); exchange.close(); });
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().init(app);
        ToastHelper.setAppContext(app); // as LiveApplication2 does
        Fresco.initialize(app);
    }

    private static String words(ViewGroup control) {
        return ((TextView) control.getChildAt(0)).getText() + " " + ((TextView) control.getChildAt(1)).getText();
    }

    /** Opens the page by its route and waits for the server's two videos. */
    private ActivityController<ShortVideoActivity> open() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toShortVideoPlayerActivity(caller, new ShortVideoIntent(10000), 0);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        server.answersOnTheMainThread();
        ActivityController<ShortVideoActivity> controller = Robolectric.buildActivity(ShortVideoActivity.class, started).create().start().resume();
        opened = controller;
        ShortVideoActivity page = controller.get();
        await(() -> ShortVideoPlayerFragment.getAdapter(page.shortVideoFragment).getItemCount() == 2);
        return controller;
    }

    /** Closes the page, as a phone does, so that it leaves the app's events: left open, a later class's sign-in had its player reload. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void loadsTheVideoFeedIntoItsList() throws Exception {
        ActivityController<ShortVideoActivity> controller = open();
        ShortVideoActivity page = controller.get();
        assertEquals(2, ShortVideoPlayerFragment.getAdapter(page.shortVideoFragment).getItemCount());
        assertEquals("2", page.shortVideoFragment.presenter.getShortVideos().get(1).getTopicId());
        assertEquals(1, requests.size());

        // The first video's comment and share controls lie in the window with their words and counts.
        controller.visible();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ShortVideoHolder first = (ShortVideoHolder) page.shortVideoFragment.recyclerView.findViewHolderForAdapterPosition(0);
        assertEquals("评论 3", words(InWindow.check(first.commentLayout)));
        assertEquals("分享 4", words(InWindow.check(first.shareLayout)));
    }

    private static String reply(String id, String name, String words) {
        return "{\"comment_id\":\"" + id + "\",\"user_id\":\"1" + id + "\",\"nick_name\":\"" + name + "\",\"content\":\"" + words
                + "\",\"add_time\":\"" + id + "\",\"readable_time\":\"1分钟前\",\"audit_status\":1}";
    }

    /** Each reply row's name and words, read where they show with a size in the window, each row scrolled into it in turn. */
    private static List<String> replies(RecyclerView list) {
        List<String> replies = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            if (list.findViewHolderForAdapterPosition(i) instanceof ChildCommentVH) {
                ChildCommentVH row = (ChildCommentVH) list.findViewHolderForAdapterPosition(i);
                replies.add(InWindow.check(row.nicknameTv).getText() + ": " + InWindow.check(row.contentTv).getText().toString().trim());
            }
        }
        return replies;
    }

    /** A video's comment with two replies shows the first under it and an expand row that brings the second; a reply posted to a reply shows its words. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aCommentShowsItsRepliesExpandsAndTakesOne() throws Exception {
        server.handle("/v2/shortvideo/shortvideo_get_comments.json", exchange -> answer(exchange, form(exchange).contains("comment_id=1&")
                ? "{\"code\":\"A00000\",\"data\":{\"comments\":[" + reply("2", "Bob", "agreed") + "," + reply("3", "Cat", "same here") + "]}}"
                : "{\"code\":\"A00000\",\"data\":{\"comment_count\":1,\"comments\":[{\"comment_id\":\"1\",\"nick_name\":\"Ann\",\"content\":\"nice\",\"readable_time\":\"2分钟前\","
                        + "\"audit_status\":1,\"sub_count\":2,\"sub_comments\":[" + reply("2", "Bob", "agreed") + "]}]}}"));
        server.handle("/v2/shortvideo/shortvideo_create_comment.json", exchange -> {
            posted = form(exchange);
            answer(exchange, "{\"code\":\"A00000\",\"data\":" + reply("4", "Dan", "thanks") + "}");
        });
        AppServer.signIn("1");
        try {
            ShortVideoActivity page = open().visible().get();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            InWindow.tap(((ShortVideoHolder) page.shortVideoFragment.recyclerView.findViewHolderForAdapterPosition(0)).commentLayout);
            AllCommentFragment comments = (AllCommentFragment) page.shortVideoFragment.commentPanel.pagerAdapter.getItem(0);
            await(() -> comments.recyclerView != null && comments.adapter.getItemCount() > 0);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the sheet slides up
            RecyclerView list = comments.recyclerView;
            assertEquals("[Bob: agreed]", replies(list).toString());
            // The dark sheet's rows read on their dark ground: a reply's name, words and time at 4.5, a comment's time in the code's 40% white as well as
            // that can (3.85 at best); the words' views keep their layout's #333333 under the code's white spans. Its title, 展开 and 没有更多了 read on the
            // sheet's own #E6000000, and the input's hint on its black field
            assertEquals("2分钟前 · IP未知 66ffffff on ff141414 3.83; ", Ground.unread(page.getWindow().getDecorView(), 0xFF333333));
            assertTrue(ColorUtils.calculateContrast(InWindow.check(comments.inputEdit).getCurrentHintTextColor(), Ground.colour(comments.inputEdit)) >= 4.5);

            MoreCommentVH more = (MoreCommentVH) list.findViewHolderForAdapterPosition(2);
            assertEquals(page.getString(R.string.expand_comment_tip, "1条"), InWindow.check(more.moreTipTv).getText().toString());
            InWindow.tap(more.moreLayout);
            await(() -> replies(list).size() == 2);
            assertEquals("[Bob: agreed, Cat: same here]", replies(list).toString());

            InWindow.tap(((ChildCommentVH) list.findViewHolderForAdapterPosition(1)).rootView);
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            CommentInputDialog input = (CommentInputDialog) page.getSupportFragmentManager().findFragmentByTag("InputDialog");
            assertEquals("the empty input's 发送 reads on its own ground", "", Ground.unread(input.getView()));
            input.inputField.setText("thanks");
            assertEquals("", Ground.unread(input.getView()));
            InWindow.tap(InWindow.finger(input.sendButton));
            await(() -> replies(list).size() == 3);
            assertTrue(posted, posted.contains("comment_id=2&") && posted.contains("content=thanks"));
            assertEquals("[Dan: thanks, Bob: agreed, Cat: same here]", replies(list).toString());
        } finally {
            AppServer.signOut();
        }
    }

    /** A comment count that another video's panel sends leaves the open panel's count as it is. */
    @Test
    public void anotherVideosCommentCountLeavesTheOpenPanelsTitle() throws Exception {
        server.handle("/v2/shortvideo/shortvideo_get_comments.json", exchange -> answer(exchange,
                "{\"code\":\"A00000\",\"data\":{\"comment_count\":1,\"comments\":[" + reply("1", "Ann", "nice") + "]}}"));
        ShortVideoActivity page = open().visible().get();
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        InWindow.tap(((ShortVideoHolder) page.shortVideoFragment.recyclerView.findViewHolderForAdapterPosition(0)).commentLayout);
        AllCommentFragment comments = (AllCommentFragment) page.shortVideoFragment.commentPanel.pagerAdapter.getItem(0);
        await(() -> comments.titleView != null && "1条回复".contentEquals(comments.titleView.getText()));

        NotificationCenter.getInstance().dispatch(com.iqiyi.ishow.qxcommon.R.id.EVENT_SHORT_VIDEO_SEND_DELETE_COMMENT, 1, "another video");
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("1条回复", comments.titleView.getText().toString());
    }

    /** On mobile data the first video's notice shows its words and its play button in the window; a tap stores the choice, takes the notice off and plays the video. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void onMobileDataTheNoticePlaysTheVideoOnATap() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        try {
            ShortVideoActivity page = open().visible().get();
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            VideoPlayerExceptionView notice = ((ShortVideoHolder) page.shortVideoFragment.recyclerView.findViewHolderForAdapterPosition(0)).exceptionView;
            assertEquals(page.getString(R.string.video_exception_mobile_tip), InWindow.check(notice.mobileExceptionContent).getText().toString());
            assertEquals(page.getString(R.string.click_continue), notice.mobileExceptionButton.getText().toString());
            assertEquals("", Ground.unread((View) notice.getParent())); // on the player's black
            assertFalse(page.shortVideoFragment.videoController.getAutoPlayEnabled());

            // The tap hands the video to the player engine, whose native libraries are not in the tree (README).
            assertThrows(UnsatisfiedLinkError.class, () -> InWindow.tap(notice.mobileExceptionButton));
            assertTrue(AppPreferences.getInstance().getBooleanValue(VideoPlayerExceptionView.getFlowPlayKey(), false));
            assertFalse(notice.isShown());
            assertTrue(page.shortVideoFragment.videoController.getAutoPlayEnabled()); // past the network check
        } finally {
            AppPreferences.getInstance().putBooleanValue(VideoPlayerExceptionView.getFlowPlayKey(), false);
            AppPreferences.getInstance().putBooleanValue("flow_play", false);
        }
    }
}
