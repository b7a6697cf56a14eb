package com.iqiyi.melmetor.tdqy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.await;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import app.action.ActionRouter;
import com.iqiyi.melmetor.R;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import testing.Pictures;

/** The lucky-pair page (action 60180): its heart, counts, tips and the pairs' seats, as TdqyActivity binds them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TdqyActivityTest {

    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Rule
    public final AppServer server = new AppServer()
            .answer("/v2/tdqy/entrance.json", "{\"code\":\"A00000\",\"data\":{\"residual_free_count\":3,\"waiting_time\":15,"
                    + "\"matching_list\":[{\"male_avatar\":\"m1\",\"female_avatar\":\"f1\"},{\"male_avatar\":\"m2\",\"female_avatar\":\"f2\"},"
                    + "{\"male_avatar\":\"m3\",\"female_avatar\":\"f3\"}]}}")
            .handle("/v2/tdqy/request_matching.json", exchange -> {
                requests.add(AppServer.form(exchange));
                AppServer.answer(exchange, "{\"code\":\"A00000\",\"data\":{\"residual_free_count\":2,\"waiting_time\":15}}");
            })
            .answer("/", "{\"code\":\"A00000\"}");

    @Rule
    public final Pictures pictures = new Pictures();

    private ActivityController<TdqyActivity> controller;

    @Before
    public void signIn() {
        AppServer.signIn("u1");
        server.answersOnTheMainThread();
    }

    @After
    public void signOut() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppServer.signOut();
    }

    /** Runs the clock a frame at a time, as a phone draws (the choreographer is paused). */
    private static void frames(int count) {
        for (int frame = 0; frame < count; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void theHeartCountsAndSeatsLieApartAndTheHeartAsksForAMatch() throws Exception {
        FragmentActivity card = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(ActionRouter.route(card, "{\"actionType\":\"60180\"}", null));
        Intent intent = shadowOf(card).getNextStartedActivity();
        assertEquals(TdqyActivity.class.getName(), intent.getComponent().getClassName());
        ShadowChoreographer.setPaused(true); // frames only as the clock runs: the seats grow and fade for ever (Robolectric resets this)
        controller = Robolectric.buildActivity(TdqyActivity.class, intent).setup();
        TdqyActivity page = controller.get();
        TextView count = page.findViewById(R.id.tv_num_tips);
        await(() -> count.length() > 0);
        frames(60); // the first seats grown

        View heart = InWindow.check(page.findViewById(R.id.sdv_matching));
        Rect heartAt = Ground.at(heart);
        View back = InWindow.check(page.findViewById(R.id.iv_back));
        assertTrue("back " + back.getWidth(), back.getWidth() >= 48 * page.getResources().getDisplayMetrics().density);
        TextView tips = InWindow.check(page.findViewById(R.id.tv_tips));
        assertTrue(tips.length() > 0);
        int shownSeats = 0;
        for (int id : new int[] {R.id.sv_no0, R.id.sv_no1, R.id.sv_no2, R.id.sv_no3, R.id.sv_no4, R.id.sv_no5, R.id.sv_no6, R.id.sv_no7}) {
            View seat = page.findViewById(id);
            if (seat.isShown()) {
                shownSeats++;
                InWindow.check(seat);
                assertFalse("a seat " + Ground.at(seat) + " over the heart " + heartAt, Rect.intersects(Ground.at(seat), heartAt));
            }
        }
        assertEquals(2, shownSeats);
        for (View words : new View[] {count, tips}) {
            assertFalse(words + " over the heart", Rect.intersects(Ground.at(InWindow.check(words)), heartAt));
        }
        assertEquals("剩余3次", count.getText().toString());

        InWindow.tap(heart);
        TextView matching = page.findViewById(R.id.tv_matching);
        await(() -> matching.length() > 0);
        frames(2);
        assertTrue(requests.toString(), requests.size() == 1 && requests.get(0).contains("&matching_sex=2&")); // no key_param: "2"
        assertTrue(matching.getText().toString(), matching.getText().toString().matches("配对中1[45]s")); // the wait counts down
        assertFalse(Rect.intersects(Ground.at(InWindow.check(matching)), heartAt));
        page.findViewById(R.id.danmu_view).setVisibility(View.GONE); // its pairs run in from past the right edge
        assertEquals("", Ground.unread(page.findViewById(android.R.id.content)));
    }
}
