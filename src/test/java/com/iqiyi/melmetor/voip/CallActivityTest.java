package com.iqiyi.melmetor.voip;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import app.call.CallMessageDispatcher;
import app.voip.call.CallLauncher;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.melmetor.voip.model.CallIntent;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.UserSignalEntity;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** A voice call: the call page asks the server to ring the other user, and closes when the call-stop message for that call arrives. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/call/", exchange -> {
            requests.add(exchange.getRequestURI().getPath() + " "
                    + form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"call_id\":\"c1\",\"call_type\":1,\"status\":1,"
                    + "\"opposite_nickname\":\"Ann\",\"opposite_user_icon\":\"\",\"opposite_uid\":\"7\",\"unit_price\":10,\"is_payer\":1}}");
        });
        Application app = RuntimeEnvironment.getApplication();
        Fresco.initialize(app);
    }

    @Test
    public void aVoiceCallRingsTheUserAndClosesOnTheStopMessage() throws Exception {
        Activity profile = Robolectric.buildActivity(Activity.class).setup().get();
        CallLauncher.launchCallActivity(profile, CallIntent.Companion.callDailing("7", 1, "profile"));
        Intent call = shadowOf(profile).getNextStartedActivity();
        CallActivity page = Robolectric.buildActivity(CallActivity.class, call).setup().get();
        // Under Robolectric, Retrofit answers on its own thread, where the page's LiveData refuses the ringing user's
        // name (on a device it answers on the main thread); the call's id is taken from the answer first.
        await(() -> "c1".equals(page.getCallViewModel().getCallId()));
        assertTrue(requests.get(0), requests.get(0).startsWith("/v2/call/request.json")
                && requests.get(0).contains("to_uid=7") && requests.get(0).contains("call_type=1"));

        CallMessageDispatcher.dispatchMessage(1000007, new MessageEntity(null,
                new UserSignalEntity("call", "{\"call_id\":\"c1\",\"sub_type\":\"stop\",\"toast_msg\":\"Call ended\"}", false)), false);
        await(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
