package com.iqiyi.ishow.liveroom;

import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.answer;
import static com.iqiyi.ishow.blacklist.BlacklistActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.bootstrap.AppBootstrap;
import app.net2.AppConfig;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import app.util4.AppPreferences;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.ishow.core.aroute.intent.LiveRoomIntent;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Opening a live room (QXRoute.toLiveRoomActivity) enters it on the server and takes the room info it answers, or shows the notice of a refused entry (its stream stays unplayed: the player needs a device's native libraries). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveRoomVerticalActivityTest {

    private HttpServer server;
    private final List<String> enters = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v3/room/init.json", exchange -> {
            String form = URLDecoder.decode(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8");
            enters.add(form);
            answer(exchange, form.contains("room_id=r9") ? "{\"code\":\"E00003\",\"msg\":\"closed to you\",\"data\":{}}" : "{\"code\":\"A00000\",\"data\":{\"anchor_info\":{\"user_id\":\"u1\",\"room_id\":\"r1\"},"
                    + "\"room_info\":{\"room_id\":\"r1\",\"live_id\":\"9\",\"p_id\":\"u1\",\"is_ugc\":\"0\",\"stream_rtmp\":\"\"}}}");
        });
        server.createContext("/", exchange -> { exchange.sendResponseHeaders(404, -1); exchange.close(); });
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppHelper.init(RuntimeEnvironment.getApplication());
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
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
