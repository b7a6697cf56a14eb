package swipe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.VideoReplayIntent;
import com.iqiyi.ishow.littlevideo.RetryVideoActivity;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.swipelayout.SwipeLayout;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import testing.Ground;
import testing.InWindow;

/** A swipe page (here the video replay page) shows its content inside its swipe layout, which takes the window's place. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeActivityTest {

    private ActivityController<RetryVideoActivity> opened;

    /** Closes the page, as a phone does, so that it leaves the app's events: left open, a later class's sign-in reached it. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void thePageContentSitsInTheSwipeLayout() {
        // What the app's start sets up before any page: the platform, the SDK settings (ServiceConfig) and the preferences.
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        opened = Robolectric.buildActivity(RetryVideoActivity.class).setup();
        RetryVideoActivity page = opened.get();

        SwipeLayout swipe = page.getSwipeLayout();
        assertSame(swipe, ((ViewGroup) page.getWindow().getDecorView()).getChildAt(0));
        View video = page.findViewById(R.id.video_player);
        View parent = video;
        while (parent != null && parent != swipe) {
            parent = (View) parent.getParent();
        }
        assertSame(swipe, parent);
        assertTrue(!page.isFinishing());
    }

    /**
     * A link's replay (route 62004) on mobile data: the player fills the window under the close button and the anchor's
     * bar, and the network notice over it shows its words in a finger's size, under the close X that a finger closes the page by; a tap stores the choice and takes the notice off to play.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void onMobileDataTheReplayShowsItsNoticeOverTheWholePlayer() {
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toVideoReplayActivity(caller, new VideoReplayIntent(true, "", "1001")); // as a link's "history" page does
        opened = Robolectric.buildActivity(RetryVideoActivity.class, Shadows.shadowOf(caller).getNextStartedActivity()).setup().visible();
        RetryVideoActivity page = opened.get();
        float dp = page.getResources().getDisplayMetrics().density;

        assertEquals(Ground.at(page.findViewById(android.R.id.content)), Ground.at(page.findViewById(R.id.video_player)));
        View close = InWindow.check(page.findViewById(R.id.shut_down_img));
        View bar = InWindow.check(page.findViewById(R.id.retry_video_bottom_layout));
        assertTrue(close.getHeight() >= 48 * dp && Ground.at(close).bottom <= Ground.at(bar).top);
        View play = InWindow.check(page.networkTipView.playVideoText);
        assertEquals(page.getString(R.string.mobile_play), page.networkTipView.playVideoText.getText().toString());
        assertTrue(play.getHeight() >= 48 * dp);
        assertEquals("", Ground.unread(page.findViewById(android.R.id.content))); // on the player's black
        // A finger on the close X, over the notice, closes the page.
        int[] at = new int[2];
        close.getLocationInWindow(at);
        float x = at[0] + close.getWidth() / 2f, y = at[1] + close.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        close.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        close.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(page.isFinishing());

        // The tap hands the video to the player engine, whose native libraries are not in the tree (README).
        assertThrows(UnsatisfiedLinkError.class, () -> InWindow.tap(play));
        assertTrue(AppPreferences.getInstance().getBooleanValue("nowifi_notice", false));
        assertFalse(play.isShown());
    }
}
