package swipe;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import app.bootstrap.AppBootstrap;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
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
}
