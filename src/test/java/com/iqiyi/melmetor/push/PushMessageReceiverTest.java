package com.iqiyi.melmetor.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.iqiyi.melmetor.ui.activity.PushActivity;
import com.iqiyi.melmetor.ui.activity.SplashActivity;
import com.iqiyi.pushservice.PushType;
import com.iqiyi.pushsdk.UniPushMessageReceiver;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import push2.PushManager;

/** A push message of the app's own channel reaches the app's receiver and shows a notification that opens PushActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushMessageReceiverTest {

    private static final String MESSAGE = "{\"message\":{\"id\":\"m1\",\"title\":\"Live now\",\"content\":\"Come in\","
            + "\"exinfo\":\"{\\\"biz_params\\\":{\\\"biz_statistics\\\":\\\"qdsource=push7\\\","
            + "\\\"biz_dynamic_params\\\":\\\"actionType=60003&room_id=42&empty=\\\"}}\"}}";

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UniPushMessageReceiver.compensationCount = 0;
    }

    /** The push manager is the process's: a later app start finds it as a new process does. */
    @After
    public void putBackThePushManager() {
        PushManager.INSTANCE.contextRef = null;
        PushManager.INSTANCE.pushTypes = null;
    }

    private List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void dispatchedMessageBecomesNotificationThatOpensPushActivity() {
        PushManager.INSTANCE.contextRef = new WeakReference<>(context);
        PushManager.INSTANCE.pushTypes = new CopyOnWriteArrayList<>(Collections.singletonList(PushType.TIGASE_PUSH));

        PushManager.INSTANCE.dispatchMessage(77L, 1, MESSAGE, 1000L, true, true);
        shadowOf(Looper.getMainLooper()).idle();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        Intent opened = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("60003?room_id=42", opened.getStringExtra("push_argument"));
        assertEquals("push7", opened.getStringExtra("qdsource"));
        assertEquals(MESSAGE, opened.getStringExtra("push_message"));
    }

    @Test
    public void aClickedPushWithNoStatisticsOpensItsPage() {
        SplashActivity.splashShown = false;
        String message = "{\"message\":{\"id\":\"m2\",\"exinfo\":\"{\\\"biz_params\\\":{"
                + "\\\"biz_dynamic_params\\\":\\\"actionType=60003&room_id=42\\\"}}\"}}";
        new PushMessageReceiver().onNotificationClicked(context, message, null);
        Intent opened = shadowOf((Application) context).getNextStartedActivity();
        assertEquals(PushActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("60003?room_id=42", opened.getStringExtra("push_argument"));
    }

    @Test
    public void lateLowPriorityMessagesAreCappedAtThree() {
        PushMessageReceiver receiver = new PushMessageReceiver();
        for (int i = 0; i < 4; i++) {
            Intent late = new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG")
                    .putExtra("msg", MESSAGE)
                    .putExtra("is_instance", false)
                    .putExtra("high_priority", false);
            receiver.onReceive(context, late);
        }
        Intent urgent = new Intent("com.iqiyi.pushsdk.IM_PUSH_MSG")
                .putExtra("msg", MESSAGE)
                .putExtra("is_instance", false)
                .putExtra("high_priority", true);
        receiver.onReceive(context, urgent);

        assertEquals(4, notifications().size());
    }
}
