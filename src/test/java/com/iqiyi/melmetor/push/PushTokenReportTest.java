package com.iqiyi.melmetor.push;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import com.iqiyi.pushservice.PushType;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A maker channel's push token reaches the push server once, under that maker's key and platform code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushTokenReportTest {

    @Rule
    public final AppServer server = new AppServer();
    private final LinkedBlockingQueue<String> queries = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws Exception {
        server.handle("/push/token", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            // An earlier app start's own channel (key_iqiyi_push_uuid) may still report here; only the maker channel's are this test's.
            if (query.startsWith("key=huaweiPushUserID")) {
                queries.add(query);
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
    }

    private static Intent token(String value) {
        return new Intent("com.iqiyi.pushsdk.TOKEN_MSG")
                .putExtra("msg", value)
                .putExtra("type", String.valueOf(PushType.HW_PUSH.value()));
    }

    @Test
    public void huaweiTokenIsReportedOnceWithItsKeyAndChannel() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PushMessageReceiver receiver = new PushMessageReceiver();

        receiver.onReceive(context, token("hw-token-1"));
        String query = queries.poll(10, TimeUnit.SECONDS);
        assertEquals("key=huaweiPushUserID&token=hw-token-1&channel=5&deviceId=", query);

        receiver.onReceive(context, token("hw-token-1"));
        receiver.onReceive(context, token("hw-token-2"));
        assertEquals("key=huaweiPushUserID&token=hw-token-2&channel=5&deviceId=", queries.poll(10, TimeUnit.SECONDS));
        assertEquals(null, queries.poll(1, TimeUnit.SECONDS));
    }
}
