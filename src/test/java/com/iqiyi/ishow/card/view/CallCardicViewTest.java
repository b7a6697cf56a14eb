package com.iqiyi.ishow.card.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import app.config6.RuntimeUtils;
import app.notify.NotificationCenter;
import app.update.AppPrefs;
import java.util.ArrayList;
import java.util.List;
import com.iqiyi.ishow.beans.card.CardItem;
import com.iqiyi.ishow.beans.card.HomeGroupItem;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ui.activity.RouteActivity;
import com.iqiyi.melmetor.ui.activity.SplashActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/** In plugin mode a chat card's links go to the host's link page, RouteActivity, which opens the user page and the room. */
@RunWith(RobolectricTestRunner.class)
public class CallCardicViewTest {

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/navigation/share_to_app.json", "{\"code\":\"A00000\",\"data\":{\"page\":\"room\"}}");
    private final Application app = RuntimeEnvironment.getApplication();
    /** The link pages, closed after the test as a phone closes them: left open, they stayed observers of the sign-in state's events. */
    private final List<ActivityController<RouteActivity>> opened = new ArrayList<>();

    @Before
    public void pluginMode() {
        RuntimeUtils.debugBuild = true;
        AppPrefs.getInstance(app).setPrivacyAgreement(true);
        SplashActivity.splashShown = true;
    }

    @After
    public void appMode() {
        for (ActivityController<RouteActivity> page : opened) {
            page.pause().stop().destroy();
        }
        RuntimeUtils.debugBuild = false;
    }

    @Test
    public void theCardsLinksOpenTheUserPageAndTheRoom() throws Exception {
        CardItem item = new CardItem();
        item.setUserId("7");
        item.setRoomId("9");
        item.setIsLive(1);
        HomeGroupItem group = new HomeGroupItem();
        group.setCardItem(item);
        CallCardicView card = new CallCardicView(Robolectric.buildActivity(Activity.class).setup().get(), null);
        card.bindData(group, 0);

        card.rootView.performClick();
        Intent userPage = follow("melmetor://com.iqiyi.qixu/page/3?");
        assertEquals("com.iqiyi.ishow.personalspace.PersonalAnchorSpaceActivity", userPage.getComponent().getClassName());
        assertTrue(userPage.getStringExtra("json_param"), userPage.getStringExtra("json_param").contains("\"7\""));

        card.avatarLayout.performClick();
        Intent room = follow("melmetor://com.iqiyi.qixu/page/2?");
        assertEquals("com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity", room.getComponent().getClassName());
        assertTrue(room.getStringExtra("json_param"), room.getStringExtra("json_param").contains("\"room_id\":\"9\""));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the card's words measured as on a phone
    public void theCardShowsItsWordsAvatarSoundAndHeartSideBySideOnItsGround() throws Exception {
        CardItem item = new CardItem();
        item.setUserId("7");
        item.setAnchorName("Ann");
        item.setSignature("Hello there");
        item.setSex(2);
        item.setAge(22);
        item.setOnlineStatus(1);
        item.setSoundCard("https://sound.example/a.mp3");
        item.setSoundDuration(15);
        HomeGroupItem group = new HomeGroupItem();
        group.setCardItem(item);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        CallCardicView card = new CallCardicView(page, null);
        page.setContentView(card);
        card.bindData(group, 0);
        ShadowLooper.idleMainLooper();

        Rect ground = Ground.at(card.rootView), heart = Ground.at(InWindow.check(card.heartLayout));
        for (View part : new View[] {card.avatarIcon, card.titleView, card.signatureView, card.ageView, card.onlineStatusView, card.soundLayout,
                card.soundDurationView}) {
            Rect at = Ground.at(InWindow.check(part));
            assertTrue(at + " on " + ground + " beside " + heart, ground.contains(at) && at.right <= heart.left);
        }
        assertTrue(heart + " holds " + Ground.at(card.heartText), heart.contains(Ground.at(InWindow.check(card.heartText)))
                && heart.contains(Ground.at(InWindow.check(card.heartIcon))) && ground.contains(heart));
        assertEquals("", Ground.unread(card.rootView));
    }

    /** The link that the click started, as the system hands it on: to RouteActivity, then, once the home reports no sign-in, its page. */
    private Intent follow(String prefix) throws Exception {
        Intent link = shadowOf(app).getNextStartedActivity();
        assertTrue(link.getDataString(), link.getDataString().startsWith(prefix));
        assertEquals(RouteActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        opened.add(Robolectric.buildActivity(RouteActivity.class, link).create().start());
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        shadowOf(app).getNextStartedActivity(); // the home
        NotificationCenter.getInstance().dispatch(R.id.loginNone);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }
}
