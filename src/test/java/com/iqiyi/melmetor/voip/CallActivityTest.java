package com.iqiyi.melmetor.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter2.ItemViewHolder;
import app.account2.ServiceConfig;
import app.chat.conversation.ChatMessageAdapter;
import app.notify.NotificationCenter;
import com.google.gson.Gson;
import com.iqiyi.ishow.core.aroute.QXRoute;
import com.iqiyi.melmetor.R;
import com.iqiyi.melmetor.ShowStart;
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.iqiyi.melmetor.ui.activity.MainActivity;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.UserSignalEntity;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;

/**
 * A call from a user's profile (the page router's startCall, as the profile's call dialog places it): the call page asks the server to ring the user and hangs up through stop.json, or shows the server's refusal.
 * An incoming call (the call notice's answer, startPriceCall) offers 接听, and the call connected (message 1000009) shows its timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShowStart.AgreedApplication.class)
public class CallActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> requests = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> home;
    private ActivityController<CallActivity> callPage;
    private String callAnswer = "{\"code\":\"A00000\",\"data\":{\"call_id\":\"c1\",\"status\":1,\"opposite_nickname\":\"Ann\","
            + "\"opposite_user_icon\":\"\",\"opposite_uid\":\"7\"}}";

    @Before
    public void startServer() {
        server.handle("/v2/call/", exchange -> {
            String request = exchange.getRequestURI().getPath() + " " + form(exchange);
            requests.add(request);
            answer(exchange, request.contains("request.json") ? callAnswer : request.contains("detail_info.json") ? callAnswer.replace("\"opposite_uid\"", "\"from_uid\":\"7\",\"opposite_uid\"")
                    : "{\"code\":\"A00000\"}");
        });
        server.answersOnTheMainThread();
        AppServer.signIn("1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
    }

    @After
    public void close() {
        callPage.destroy(); // as a phone does with a finished page: the app's foreground list lets go of it
        home.pause().stop().destroy(); // a home left alive would take the next test's call messages too
        AppServer.signOut();
    }

    private CallActivity call(int callType) throws Exception {
        return open(() -> ServiceConfig.getInstance().getAuxSource().startCall("7", callType));
    }

    private CallActivity open(Runnable start) throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup();
        start.run();
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the home opens the call page 500 ms after the checks
            return shadowOf(home.get()).peekNextStartedActivity() != null;
        });
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), started.getComponent().getClassName());
        callPage = Robolectric.buildActivity(CallActivity.class, started).setup();
        return callPage.get();
    }

    private void hangUp(CallActivity page) throws Exception {
        page.findViewById(R.id.sdv_ring_off).performClick();
        await(page::isFinishing);
        assertTrue(requests.toString(), requests.get(requests.size() - 1).matches("/v2/call/stop.json .*call_id=c1.*"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void aVoiceCallRingsTheUserAndHangsUp() throws Exception {
        CallActivity page = call(1);
        await(() -> page.findViewById(R.id.sdv_ring_off) != null);
        assertTrue(requests.toString(), requests.get(1).contains("call_type=1") && requests.get(1).contains("to_uid=7"));
        assertEquals("Ann", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("挂断", ((TextView) InWindow.check(page.findViewById(R.id.sdv_ring_off))).getText().toString()); // the dialing page
        assertNull(page.findViewById(R.id.sdv_answer_call));

        long start = System.currentTimeMillis() / 1000 - 65;
        NotificationCenter.getInstance().notifyObservers(2293, new MessageEntity(null, new UserSignalEntity("1000009", "{\"call_id\":\"c1\",\"start_ts\":" + start + "}", false)));
        await(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the timer ticks each second
            return page.findViewById(R.id.tv_timer) != null && page.findViewById(R.id.tv_timer).getWidth() > 0;
        });
        assertTrue(((TextView) InWindow.check(page.findViewById(R.id.tv_timer))).getText().toString().matches("00:01:0\\d")); // the in-call page
        hangUp(page);
    }

    /** An invitation over the home: its notice holds who calls and 拒绝 | 接听 on a card of its own, and 接听 opens the call page. */
    @Test
    public void anInvitationsNoticeReadsOnItsCardAndItsAnswerOpensTheCall() throws Exception {
        boolean oneToOne = QXRoute.is1V1Call; // an invitation marks the app as in a one-to-one call
        try {
            CallActivity page = open(() -> {
                NotificationCenter.getInstance().notifyObservers(2293, new MessageEntity(null, new UserSignalEntity("1000006",
                        "{\"call_id\":\"c1\",\"call_type\":1,\"opposite_nickname\":\"Ann\",\"call_text\":\"邀请你语音通话\"}", false)));
                ShadowLooper.idleMainLooper();
                Dialog notice = ShadowDialog.getLatestDialog();
                TextView refuse = InWindow.check(notice.findViewById(R.id.btn_call_refuse)), answer = InWindow.check(notice.findViewById(R.id.btn_call_answer));
                assertEquals("Ann 邀请你语音通话 拒绝 接听", ((TextView) notice.findViewById(R.id.tv_call_name)).getText() + " "
                        + ((TextView) notice.findViewById(R.id.tv_call_text)).getText() + " " + refuse.getText() + " " + answer.getText());
                assertEquals("", Ground.unread(notice.getWindow().getDecorView()));
                InWindow.tap(answer);
            });
            await(() -> page.findViewById(R.id.sdv_answer_call) != null);
        } finally {
            QXRoute.is1V1Call = oneToOne;
        }
    }

    /** The record of a call that the peer placed, tapped in the chat, calls the peer back. */
    @Test
    public void aReceivedCallsRecordCallsThePeerBack() throws Exception {
        String record = "{\"fromUid\":\"7\",\"toUid\":\"1\",\"callType\":1,\"optType\":\"cancel\"}";
        IMMessageEntity stored = new IMMessageEntity("m1", true, true, true, null, 1, "7", "{\"payloads\":{\"type\":12,\"content\":"
                + new Gson().toJson(record) + "}}", "user", "c1", "1", 0, null, null, null, "MESG", null, 60_000L, 1);
        IMUserInfoEntity peer = new Gson().fromJson("{\"userId\":\"7\"}", IMUserInfoEntity.class);
        open(() -> {
            RecyclerView list = new RecyclerView(home.get());
            list.setLayoutManager(new LinearLayoutManager(home.get()));
            ChatMessageAdapter chat = new ChatMessageAdapter(home.get(), "1", "c1");
            list.setAdapter(chat);
            chat.setMessages(new ArrayList<>(List.of(new MessageEntity(new MessageWithDetails(stored, peer, null), null))), true);
            ItemViewHolder row = chat.createViewHolder(list, chat.getItemViewType(0));
            chat.bindViewHolder(row, 0);
            row.itemView.findViewById(com.iqiyi.ishow.liveroom.R.id.tv_msg).performClick();
        });
        await(() -> requests.stream().anyMatch(r -> r.contains("request.json")));
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.contains("request.json") && r.contains("to_uid=7")));
    }

    @Test
    public void anIncomingVoiceCallOffersItsAnswerAndAccepts() throws Exception {
        CallActivity page = open(() -> ServiceConfig.getInstance().getAuxSource().openAnchorCard("c1", 1, null));
        await(() -> page.findViewById(R.id.sdv_answer_call) != null);
        assertTrue(requests.toString(), requests.get(0).matches("/v2/call/detail_info.json .*call_id=c1.*"));
        assertEquals("挂断", ((TextView) InWindow.check(page.findViewById(R.id.sdv_ring_off))).getText().toString());
        TextView answer = InWindow.check(page.findViewById(R.id.sdv_answer_call));
        assertEquals("接听", answer.getText().toString());
        InWindow.tap(answer);
        await(() -> requests.get(requests.size() - 1).startsWith("/v2/call/accept.json"));
        assertTrue(requests.toString(), requests.get(requests.size() - 1).matches("/v2/call/accept.json .*call_id=c1.*"));
    }

    @Test
    public void aVideoCallWaitsForAnAnswerAfterDiallingAndHangsUp() throws Exception {
        CallActivity page = call(2);
        await(() -> page.findViewById(R.id.sdv_dial_call) != null);
        assertTrue(requests.toString(), requests.stream().noneMatch(r -> r.contains("request.json")));
        page.findViewById(R.id.sdv_dial_call).performClick();
        TextView label = page.findViewById(R.id.tv_call_label);
        await(() -> page.findViewById(R.id.sdv_ring_off).isShown());
        assertTrue(requests.toString(), requests.get(requests.size() - 1).contains("call_type=2"));
        assertEquals("正在等待对方接听", label.getText().toString());
        hangUp(page);
    }

    @Test
    public void aRefusedCallShowsTheServersMessage() throws Exception {
        callAnswer = "{\"code\":\"E00001\",\"msg\":\"Ann is busy\"}";
        CallActivity page = call(1);
        await(page::isFinishing);
        assertEquals("Ann is busy", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
