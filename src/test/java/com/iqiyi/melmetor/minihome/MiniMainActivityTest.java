package com.iqiyi.melmetor.minihome;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import activity.LoginManager;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;
import app.core.UserManager;
import app.home.MiniRecommendFragment;
import app.net2.AppConfig;
import app.passport2.PassportInitLoader;
import app.recommend2.CategoryLoader;
import app.update.AppPrefs;
import app2.VipUtil;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.SimplePlayerIntent;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import testing.Ground;
import testing.InWindow;

/** The guest home shows the server's categories as pages, and its switch asks for the privacy agreement before the full app; a guest's leave of a room doesn't hang on the passport's start. */
@RunWith(RobolectricTestRunner.class)
public class MiniMainActivityTest {

    private static HttpServer server;
    private static volatile String menu;
    private ActivityController<MiniMainActivity> opened;

    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2/room/get_navigation_more_live_menu.json", exchange -> answer(exchange, menu));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    /** Closes the guest home, as a phone does, so that it leaves the app's events: left open, a later class's sign-in had it reload its pages. */
    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private MiniRecommendFragment open() throws Exception {
        CategoryLoader.categories = null;
        opened = Robolectric.buildActivity(MiniMainActivity.class).setup();
        MiniRecommendFragment page = (MiniRecommendFragment) opened.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> page.statusView != null && !"LOADING".equals(page.statusView.status.name()));
        return page;
    }

    @Test
    public void showsTheCategoriesAndTheSwitchOpensTheFullAppOnceAgreed() throws Exception {
        menu = "{\"code\":\"A00000\",\"data\":[{\"menu_type\":\"hot\",\"title\":\"Hot\"},{\"menu_type\":\"new\",\"title\":\"New\"}]}";
        MiniRecommendFragment page = open();
        assertEquals("HIDE", page.statusView.status.name());
        assertEquals(2, page.pagerAdapter.getCount());
        assertEquals(1, page.viewPager.getCurrentItem());

        MiniMainActivity activity = (MiniMainActivity) page.getActivity();
        activity.switchButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_view_btn_ok).performClick();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(AppPrefs.getInstance(app).isPrivacyAgreed());
        assertFalse(AppPrefs.getInstance(app).isGuestMode());
        assertEquals(SplashActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGuestsLeaveAndThePassportsStartFromTwoThreadsBothReturn() throws Exception {
        LoginManager.instance = null; // a guest's passport, never started before the privacy agreement
        UserManager.getInstance().userLoader = null;
        PassportInitLoader.initialized = false;
        // the room's stop asks the sign-in state while the storage queue's quit pingback starts the passport
        Thread leave = new Thread(VipUtil::getEmailActiveStatus);
        Thread pingback = new Thread(() -> {
            synchronized (PassportInitLoader.class) { // as ensureInitialized holds it
                leave.start();
                try {
                    for (int blocked = 0; blocked < 2 && leave.isAlive(); ) { // till the leave waits for this lock
                        Thread.sleep(50);
                        blocked = leave.getState() == Thread.State.BLOCKED ? blocked + 1 : 0;
                    }
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                PassportInitLoader.createAndInit();
            }
        });
        leave.setDaemon(true);
        pingback.setDaemon(true);
        pingback.start();
        pingback.join(10_000);
        leave.join(10_000);
        assertFalse("the pingback hangs", pingback.isAlive());
        assertFalse("the leave hangs", leave.isAlive());
        assertTrue(PassportInitLoader.initialized);
    }

    @Test
    public void anEmptyMenuOffersARetry() throws Exception {
        menu = "{\"code\":\"A00000\",\"data\":[]}";
        assertEquals("RETRY", open().statusView.status.name());
    }

    /** A guest's video in the simple room (route 60154): the player lies in the window under back and 完整模式, each a finger's size, apart, in words that read on its black. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theSimpleRoomShowsItsPlayerUnderBackAndTheSwitch() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SimplePlayerIntent video = new SimplePlayerIntent();
        video.setVideoId("1001");
        video.setIs_fullscreen("1");
        QXRoute.toSimplePlayerActivity(caller, video, 0);
        ActivityController<SimpleRoomVerticalActivity> room = Robolectric.buildActivity(SimpleRoomVerticalActivity.class,
                shadowOf(caller).getNextStartedActivity());
        // Its views set, the page hands the video to the player engine, whose native libraries are not in the tree (README).
        assertThrows(UnsatisfiedLinkError.class, room::create);
        SimpleRoomVerticalActivity page = room.start().resume().visible().get();
        float dp = page.getResources().getDisplayMetrics().density;
        InWindow.check(page.playerContainer);
        View back = InWindow.check(page.backButton);
        TextView full = InWindow.check(page.switchButton);
        assertEquals(page.getString(R.string.mini_switch_full_mode), full.getText().toString());
        assertTrue(back.getHeight() >= 48 * dp && full.getHeight() >= 48 * dp && Ground.at(back).right <= Ground.at(full).left);
        assertEquals("", Ground.unread(page.findViewById(android.R.id.content)));
        room.pause().stop().destroy();
    }
}
