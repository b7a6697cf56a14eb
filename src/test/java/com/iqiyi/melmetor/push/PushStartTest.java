package com.iqiyi.melmetor.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import app.net2.AppConfig;
import app.notify.NotificationCenter;
import com.google.protobuf.nano.MessageNano;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.service.SocketBinder;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ShowStart;
import com.iqiyi.melmetor.ui.activity.MainActivity;
import com.iqiyi.melmetor.ui.activity.PushActivity;
import com.iqiyi.pushservice.PushType;
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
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
import protocol.model.Envelope;
import protocol.model.PushMessage;
import push.channel.PushSupport;
import push2.PushManager;

/** The app's start (privacy agreement stored) starts its push channel; a push message on the long connection becomes a notification whose tap opens its page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class)
public class PushStartTest {

    private static HttpServer server;
    /** The notification's page, closed after the test as a phone closes it: left open, it stayed an observer of the sign-in state's events. */
    private ActivityController<PushActivity> opened;

    /** Up before the app starts, as the start asks the push server which channel to use. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/channel-neg-mobile/api/v1/channel/pushApp",
                exchange -> answer(exchange, "{\"data\":{\"push_app\":1,\"dual_channel\":false}}"));
        server.createContext("/", exchange -> answer(exchange, "{\"code\":\"E00001\"}"));
        server.start();
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        // The push manager is the process's: an earlier app start left its channels and context, which the wait below reads.
        PushManager.INSTANCE.contextRef = null;
        PushManager.INSTANCE.pushTypes = null;
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(AppConfig.SERVER_SETTING);
        server.stop(0);
    }

    @After
    public void close() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void aMessageOnTheLongConnectionBecomesANotificationThatOpensItsPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> PushManager.INSTANCE.pushTypes != null);
        HCSDK.INSTANCE.getExecutor().submit(() -> { }).get();

        PushMessage message = new PushMessage();
        message.msgId = 77;
        message.content = "{\"message\":{\"id\":\"m1\",\"title\":\"Live now\",\"content\":\"Come in\",\"exinfo\":"
                + "\"{\\\"biz_params\\\":{\\\"biz_statistics\\\":\\\"qdsource=push7\\\",\\\"biz_dynamic_params\\\":\\\"actionType=60003&room_id=42\\\"}}\"}}";
        SocketBinder.INSTANCE.notifyDataReceived(2, MessageNano.toByteArray(new Envelope().setPushMessage(message)), new long[1]);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(nm).getAllNotifications();
        assertEquals(1, shown.size());

        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        opened = Robolectric.buildActivity(PushActivity.class, tap).create().start();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        NotificationCenter.getInstance().dispatch(R.id.loginNone);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.iqiyi.ishow.liveroom.LiveRoomVerticalActivity", page.getComponent().getClassName());
        assertEquals(true, page.getStringExtra("json_param").contains("\"room_id\":\"42\""));
    }

    @Test
    public void aChannelNegotiationThatCantReachTheServerStillStartsPush() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        await(() -> PushManager.INSTANCE.pushTypes != null);
        HCSDK.INSTANCE.getExecutor().submit(() -> { }).get(); // the start's own push start has run
        PushManager.INSTANCE.pushTypes = null;
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + closedPort);
        try {
            PushSupport.startNegotiation(app);
            await(() -> PushManager.INSTANCE.pushTypes != null);
        } finally {
            System.setProperty(AppConfig.SERVER_SETTING, "http://127.0.0.1:" + server.getAddress().getPort());
        }
        assertEquals("push started on the app's own channel", true,
                PushManager.INSTANCE.pushTypes != null && PushManager.INSTANCE.pushTypes.contains(PushType.TIGASE_PUSH));
    }
}
