package com.iqiyi.melmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.centerhome.MineHomeFragment;
import app.chat.dialog.MessageTabFragment;
import app.feed2.FeedTabFragment;
import app.fragment.BaseFragment;
import com.iqiyi.melmetor.ui.activity.MainActivity;
import friend.tab.FriendTabFragment;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import testing.AppServer;
import ui.fragment.HomeTabFragment;

/** The start behind the signature check: with the privacy agreement stored, the home opens and shows its tabs; the messages tab asks a guest to sign in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class)
public class HomeStartTest {

    @Rule
    public final AppServer server = new AppServer();

    @Test
    public void theHomeOpensWithItsTabs() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Class<?>[] tabs = {FriendTabFragment.class, HomeTabFragment.class, FeedTabFragment.class,
                MessageTabFragment.class, MineHomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.navigationBar.selectTab(i);
            ShadowLooper.idleMainLooper();
            BaseFragment shown = home.pageHost.getCurrentFragment();
            if (i == 3) {
                // The messages tab asks a guest to sign in first, and the home stays where it was.
                assertEquals(LiteAccountActivity.class.getName(),
                        shadowOf(home).getNextStartedActivity().getComponent().getClassName());
                assertEquals(FeedTabFragment.class, shown.getClass());
                continue;
            }
            assertEquals(tabs[i], shown.getClass());
            assertTrue(tabs[i].getSimpleName(), shown.isVisible() && shown.getView().isShown());
        }
    }
}
