package com.iqiyi.ishow.liveroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.util4.AppPreferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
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
import org.robolectric.annotation.Config;
import testing.AppServer;

/** Opening a live room (QXRoute.toLiveRoomActivity) enters it on the server and takes the room info it answers, or shows the notice of a refused entry (its stream stays unplayed: the player needs a device's native libraries). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomVerticalActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> enters = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.handle("/v3/room/init.json", exchange -> {
            String form = form(exchange);
            enters.add(form);
            answer(exchange, form.contains("room_id=r9") ? "{\"code\":\"E00003\",\"msg\":\"closed to you\",\"data\":{}}" : "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u1\",\"room_id\":\"r1\"},"
                    + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u1\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\"}}}");
        });
        server.handle("/", exchange -> { exchange.sendResponseHeaders(404, -1); exchange.close(); });
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    private LiveRoomVerticalActivity open(String roomId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        QXRoute.toLiveRoomActivity(caller, new LiveRoomIntent(roomId, "u1"));
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        return Robolectric.buildActivity(LiveRoomVerticalActivity.class, started).create().get();
    }

    @Test
    public void entersTheRoomAndTakesTheRoomThatTheServerGives() throws Exception {
        LiveRoomVerticalActivity room = open("r1");
        await(() -> room.roomController.getRoomInfoItem() != null);
        assertTrue(enters.toString(), enters.get(0).contains("room_id=r1"));
        assertEquals("9", room.roomController.getRoomInfoItem().getRoomInfo().getLiveId());
    }

    @Test
    public void aRefusedEntryShowsTheForbiddenNotice() throws Exception {
        LiveRoomVerticalActivity room = open("r9");
        await(() -> room.getSupportFragmentManager().findFragmentByTag("LiveRoomCannotEnterDialog") != null);
        EnterRoomDialog notice = (EnterRoomDialog) room.getSupportFragmentManager().findFragmentByTag("LiveRoomCannotEnterDialog");
        assertEquals(EnterRoomDialog.EnterRoomState.ENTER_ROOM_FORBIDDEN, notice.state);
        assertEquals("closed to you", notice.tipMessage);
    }
}
