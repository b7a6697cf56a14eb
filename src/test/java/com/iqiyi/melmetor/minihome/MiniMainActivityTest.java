package com.iqiyi.melmetor.minihome;

import static testing.AppServer.answer;
import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import app.home.MiniRecommendFragment;
import app.net2.AppConfig;
import app.recommend2.CategoryLoader;
import app.update.AppPrefs;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.activity.SplashActivity;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The guest home shows the server's categories as pages, and its switch asks for the privacy agreement before the full app. */
@RunWith(RobolectricTestRunner.class)
public class MiniMainActivityTest {

    private static HttpServer server;
    private static volatile String menu;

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

    private MiniRecommendFragment open() throws Exception {
        CategoryLoader.categories = null;
        MiniMainActivity activity = Robolectric.buildActivity(MiniMainActivity.class).setup().get();
        MiniRecommendFragment page = (MiniRecommendFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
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
    public void anEmptyMenuOffersARetry() throws Exception {
        menu = "{\"code\":\"A00000\",\"data\":[]}";
        assertEquals("RETRY", open().statusView.status.name());
    }
}
