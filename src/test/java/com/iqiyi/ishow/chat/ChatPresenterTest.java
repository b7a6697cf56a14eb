package com.iqiyi.ishow.chat;

import static org.junit.Assert.assertEquals;
import static testing.AppServer.form;

import android.app.Application;
import android.os.Looper;
import com.iqiyi.ishow.beans.message.ConsumeInfoEntity;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.melmetor.imcenter.model.MessageEntity;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import testing.AppServer;

/** The private chat's block toggle: the request the presenter sends and what the chat page is told of each answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatPresenterTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> events = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.handle("/v2/setting/update_black_status.json", exchange -> {
            String form = form(exchange);
            events.add("sent " + form.replaceAll(".*peer_id=(\\w*).*", "$1") + " " + form.replaceAll(".*to_black=(\\w*).*", "$1"));
            byte[] body = (form.contains("peer_id=6") ? "{\"code\":\"E00001\",\"msg\":\"busy\"}"
                    : "{\"code\":\"A00000\",\"data\":{\"status\":1}}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    @Test
    public void blockingReportsTheNewStateAndARefusalItsMessage() throws Exception {
        ChatPresenter presenter = new ChatPresenter(new ChatPresenter.ChatView() {
            public void onConversationInitialized(boolean ok, ConversationInfoEntity info,
                    List<MessageEntity> local, String msg) {
            }

            public void onMessagesLoaded(boolean ok, List<MessageEntity> messages) {
            }

            public void onBlackStatusChanged(boolean isBlack) {
                events.add("black " + isBlack);
            }

            public void onConsumeInfoLoaded(ConsumeInfoEntity entity) {
            }

            public void onBlackStatusError(boolean isBlack, String message) {
                events.add("error " + isBlack + " " + message);
            }
        });
        presenter.updateBlackStatus2("5", 1);
        for (int i = 0; i < 400 && events.size() < 2; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        presenter.updateBlackStatus2("6", 1);
        for (int i = 0; i < 400 && events.size() < 4; i++) {
            Thread.sleep(25);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("[sent 5 1, black true, sent 6 1, error false busy]", events.toString());
    }

    @Test
    public void aConversationAnsweredWithoutDataReportsAFailure() throws Exception {
        server.answer("/v2/message/init_conversation.json", "{\"code\":\"A00000\"}");
        ChatPresenter presenter = new ChatPresenter(new ChatPresenter.ChatView() {
            public void onConversationInitialized(boolean ok, ConversationInfoEntity info,
                    List<MessageEntity> local, String msg) {
                events.add("init " + ok + " " + info);
            }

            public void onMessagesLoaded(boolean ok, List<MessageEntity> messages) {
            }

            public void onBlackStatusChanged(boolean isBlack) {
            }

            public void onConsumeInfoLoaded(ConsumeInfoEntity entity) {
            }

            public void onBlackStatusError(boolean isBlack, String message) {
            }
        });
        presenter.initConversation2("", "7");
        AppServer.await(() -> !events.isEmpty());
        assertEquals("[init false null]", events.toString());
    }
}
