package com.iqiyi.melmetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.centerhome.MineHomeFragment;
import app.chat.dialog.MessageTabFragment;
import app.feed2.FeedTabFragment;
import app.notify.NotificationCenter;
import android.graphics.Color;
import android.text.Layout;
import androidx.core.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import app.fragment.BaseFragment;
import app.widget.DensityUtils;
import app.youth.YouthModeManager;
import app.youth.YouthTipDialog;
import com.iqiyi.qixiu.R;
import com.iqiyi.qixiu.youth.YouthSettingActivity;
import com.iqiyi.qixiu.youth.bean.YouthConfig;
import com.iqiyi.melmetor.ui.activity.MainActivity;
import friend.tab.FriendTabFragment;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.velreren.android.video.ui.account.lite.LiteAccountActivity;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import ui.fragment.HomeTabFragment;

/** The start behind the signature check: with the privacy agreement stored, the home opens and shows its tabs; the messages tab asks a guest to sign in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class)
public class HomeStartTest {

    @Rule
    public final AppServer server = new AppServer();
    private ActivityController<MainActivity> opened;

    /** As on a phone, the app's calls answer on the main thread: from OkHttp's thread the tabs' pages took them while the test read them. */
    @Before
    public void answersOnTheMainThread() {
        server.answersOnTheMainThread();
    }

    /** Closes the home, as a phone does, so that it leaves the app's events: left open, a later class's sign-in had it reload its tabs. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    /** A lost network (NetworkChangeReceiver's event) slides the home's notice into the window. */
    @Test
    public void aLostNetworkSlidesItsNoticeIntoTheHome() {
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = opened.get();
        NotificationCenter.getInstance().dispatch(com.iqiyi.melmetor.R.id.NETWORK_NONE_CONNECT);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        ArrayList<View> notice = new ArrayList<>();
        home.getWindow().getDecorView().findViewsWithText(notice, home.getString(R.string.homepage_network_error), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, notice.size());
        InWindow.check(notice.get(0));
    }

    @Test
    public void theHomeOpensWithItsTabs() throws Exception {
        server.answer("/v2/multilink/get_muliti_link_tab.json", "{\"code\":\"A00000\",\"data\":[{\"menu_type\":\"word\",\"title\":\"广场\"},"
                + "{\"menu_type\":\"nearby\",\"title\":\"附近\"}]}");
        server.answer("/v2/feed/get_home_feeds.json", "{\"code\":\"A00000\",\"data\":{\"items\":["
                + "{\"type\":1,\"is_valid\":\"1\",\"pic_text_id\":\"p1\",\"status\":2},"
                + "{\"type\":1,\"is_valid\":\"1\",\"pic_text_id\":\"p2\",\"status\":2,\"stat\":{\"is_like\":1}}]}}");
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = opened.get();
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
            if (i == 2) {
                // The 广场 strip's tabs, in the colour that its code gives them, read on the page's ground under them.
                ViewGroup strip = shown.getView().findViewById(R.id.id_feed_indicator);
                ArrayList<View> words = new ArrayList<>();
                AppServer.await(() -> {
                    words.clear();
                    strip.findViewsWithText(words, "广场", View.FIND_VIEWS_WITH_TEXT);
                    strip.findViewsWithText(words, "附近", View.FIND_VIEWS_WITH_TEXT);
                    return words.size() == 2;
                });
                assertEquals(2, words.size());
                int ground = Ground.colour(home.getWindow().getDecorView());
                for (View word : words) {
                    for (View under = InWindow.check(word); under != home.getWindow().getDecorView(); under = (View) under.getParent()) {
                        assertEquals(0, Color.alpha(Ground.colour(under))); // nothing of the strip's own covers the page's ground
                    }
                    double contrast = ColorUtils.calculateContrast(((TextView) word).getCurrentTextColor(), ground);
                    assertTrue(((TextView) word).getText() + " reads " + contrast, contrast >= 4.5);
                }
                // Each row's 分享 / 评论 / 点赞, a liked row's too, reads on its button.
                ArrayList<View> buttons = new ArrayList<>();
                AppServer.await(() -> {
                    buttons.clear();
                    for (String button : new String[]{"分享", "评论", "点赞"}) {
                        shown.getView().findViewsWithText(buttons, button, View.FIND_VIEWS_WITH_TEXT);
                    }
                    return buttons.size() == 6;
                });
                assertEquals(6, buttons.size());
                for (View button : buttons) {
                    assertEquals("", Ground.unread((View) button.getParent()));
                }
            }
        }
    }

    /** A 广场 menu item that comes without a type, as getDefaultTabIndex allows: its page is built and selected without a crash. */
    @Test
    public void aMenuItemWithoutATypeOpensItsPage() throws Exception {
        server.answer("/v2/multilink/get_muliti_link_tab.json", "{\"code\":\"A00000\",\"data\":[{\"menu_type\":\"word\",\"title\":\"广场\"},"
                + "{\"title\":\"活动\"}]}");
        server.answer("/v2/feed/get_home_feeds.json", "{\"code\":\"A00000\",\"data\":{\"items\":[]}}");
        opened = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = opened.get();
        home.navigationBar.selectTab(2);
        ShadowLooper.idleMainLooper();
        FeedTabFragment feed = (FeedTabFragment) home.pageHost.getCurrentFragment();
        AppServer.await(() -> feed.pagerAdapter != null);
        feed.viewPager.setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, feed.viewPager.getCurrentItem());
    }

    /** The teen-mode tip at the start is a 280dp card with its message and both buttons whole; one opens the youth settings, the other closes it. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theYouthTipShowsItsWordsWholeAndEachButtonWorks() {
        YouthConfig kept = YouthModeManager.getInstance().config;
        YouthModeManager.getInstance().config = new YouthConfig(); // youth mode off, no tip shown yet
        try {
            opened = Robolectric.buildActivity(MainActivity.class).setup();
            MainActivity home = opened.get();
            for (int button : new int[]{R.id.dialog_to, R.id.dialog_exit}) {
                YouthTipDialog tip = home.teenModeDialog;
                ShadowLooper.idleMainLooper();
                assertTrue(tip.isShowing());
                ViewGroup card = (ViewGroup) tip.findViewById(R.id.dialog_close).getParent();
                assertEquals(DensityUtils.dp2px(home, 280), InWindow.check(card).getWidth());
                TextView message = (TextView) card.getChildAt(1);
                assertEquals(home.getString(R.string.youth_tip_message), message.getText().toString());
                assertTrue(message.getLineCount() + " lines", message.getLineCount() <= 2);
                for (int id : new int[]{R.id.dialog_to, R.id.dialog_exit}) {
                    TextView words = tip.findViewById(id);
                    assertTrue(words.getText() + " cut", words.getLineCount() == 1 && InWindow.check(words).getWidth() >= Math.ceil(Layout.getDesiredWidth(words.getText(), words.getPaint())));
                }
                InWindow.tap(tip.findViewById(button));
                assertFalse(tip.isShowing());
                if (button == R.id.dialog_to) {
                    assertEquals(YouthSettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
                    home.showTeenModeDialog(); // the tip shows again, as at the next start
                }
            }
        } finally {
            YouthModeManager.getInstance().config = kept;
        }
    }
}
