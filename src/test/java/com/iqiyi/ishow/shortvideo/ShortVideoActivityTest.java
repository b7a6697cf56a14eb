package com.iqiyi.ishow.shortvideo;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;
import app.feed.ShortVideoHolder;
import app.util4.AppPreferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.ShortVideoIntent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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
import shortvideo.player.ShortVideoPlayerFragment;
import testing.AppServer;
import testing.InWindow;

/** The short-video page (route 60076) loads the video feed from the server into its list (the videos themselves play only on a device). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShortVideoActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();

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
        Fresco.initialize(app);
    }

    private static String words(ViewGroup control) {
        return ((TextView) control.getChildAt(0)).getText() + " " + ((TextView) control.getChildAt(1)).getText();
    }

    @Test
    public void loadsTheVideoFeedIntoItsList() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toShortVideoPlayerActivity(caller, new ShortVideoIntent(10000), 0);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        server.answersOnTheMainThread();
        ActivityController<ShortVideoActivity> controller = Robolectric.buildActivity(ShortVideoActivity.class, started).create().start().resume();
        ShortVideoActivity page = controller.get();
        await(() -> ShortVideoPlayerFragment.getAdapter(page.shortVideoFragment).getItemCount() == 2);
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
}
