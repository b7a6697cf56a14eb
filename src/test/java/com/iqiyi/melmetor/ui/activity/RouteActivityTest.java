package com.iqiyi.melmetor.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import app.notify.NotificationCenter;
import app.update.AppPrefs;
import com.iqiyi.melmetor.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A deep link opens the home, then, once the home reports no sign-in, the page that the link names. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteActivityTest {

    /** The link page, closed after the test as a phone closes it: left open, it stayed an observer of the sign-in state's events. */
    private ActivityController<RouteActivity> opened;

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();
    private String shareAnswer;

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/navigation/share_to_app.json", exchange -> {
            requests.add(form(exchange));
            answer(exchange, shareAnswer);
        });
        AppPrefs.getInstance(RuntimeEnvironment.getApplication()).setPrivacyAgreement(true);
        SplashActivity.splashShown = true;
    }

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    private Intent openLink(String link) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        opened = Robolectric.buildActivity(RouteActivity.class, intent).create().start();
        RouteActivity activity = opened.get();
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getStringExtra("json_param"), home.getStringExtra("json_param").contains("\"from\":\"push\""));

        NotificationCenter.getInstance().dispatch(R.id.loginNone);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertEquals(1, requests.size());
        assertTrue(requests.get(0), requests.get(0).contains("live_id=3") && requests.get(0).contains("user_id=7")
                && requests.get(0).contains("room_id=9"));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void aStartWithNoLinkOpensTheHome() throws Exception {
        opened = Robolectric.buildActivity(RouteActivity.class, new Intent()).create().start();
        Application app = RuntimeEnvironment.getApplication();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aBannerLinkOpensTheRoomThatTheServerNames() throws Exception {
        shareAnswer = "{\"code\":\"A00000\",\"data\":{\"page\":\"room\"}}";
        Intent room = openLink("melmetor://com.iqiyi.melmetor/page/2?user_id=7&room_id=9&live_id=3&from=push");
        assertEquals("com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity", room.getComponent().getClassName());
        assertTrue(room.getStringExtra("json_param").contains("\"room_id\":\"9\""));
    }

    @Test
    public void anAnswerWithNoPageOpensTheAnchorsSpace() throws Exception {
        shareAnswer = "{\"code\":\"E00001\",\"msg\":\"gone\"}";
        Intent space = openLink("melmetor://com.iqiyi.melmetor/page/2?user_id=7&room_id=9&live_id=3&from=push");
        assertTrue(space.getStringExtra("json_param"), space.getStringExtra("json_param").contains("7"));
    }
}
