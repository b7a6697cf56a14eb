package com.iqiyi.ishow.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.chat.conversation.ChatMessageAdapter;
import com.google.gson.Gson;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.melmetor.imcenter.model.MessageEntity;
import androidx.fragment.app.FragmentActivity;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.iqiyi.ishow.beans.message.ConversationFunSwitch;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.InWindow;

/** The private chat's gift button opens the gift panel in its private-message style, which sends to the chat's peer; its sent and received rows show avatars of one size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatInputFragmentTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> lists = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() {
        server.handle("/v2/product/gift_list.json", exchange -> {
            lists.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":[{\"type\":\"1\",\"title\":\"Gifts\","
                    + "\"item\":[{\"product_id\":\"p7\",\"name\":\"Rose\",\"price\":\"10\"}]}]}");
        });
        server.handle("/v2/product/buy_and_send_gift.json", exchange -> {
            sent.add(form(exchange));
            answer(exchange, "{\"code\":\"E00015\",\"msg\":\"Not enough balance\",\"data\":{}}");
        });
        server.handle("/", exchange -> { exchange.sendResponseHeaders(404, -1); exchange.close(); });
        AppPreferences.getInstance().init(RuntimeEnvironment.getApplication());
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication());
        AppServer.signIn("u5");
    }

    @After
    public void signOut() {
        AppServer.signOut();
    }

    @Test
    public void theGiftButtonOpensThePrivatePanelAndSendsToThePeer() throws Exception {
        server.answersOnTheMainThread();
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChatInputFragment input = new ChatInputFragment();
        input.setConversationIds("c1", "u9");
        chat.getSupportFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
        ConversationInfoEntity info = new ConversationInfoEntity();
        info.function_switch = new ConversationFunSwitch();
        info.function_switch.bSendGift = true;
        input.setConversationInfo(info, false);

        input.gameIconView.performClick(); // the only function shown: the gift
        GiftPanelDialog panel = input.giftPanel;
        await(() -> panel.getCurrentAdapter() != null);
        assertTrue(lists.toString(), lists.get(0).contains("u9") && lists.get(0).contains("show=msg")); // the private list, for the peer
        panel.sendGiftButton.performClick();
        await(() -> !sent.isEmpty());

        assertTrue(sent.toString(), sent.get(0).contains("user_id=u9") && sent.get(0).contains("product_id=p7"));
        assertEquals(1, sent.size());
    }

    private static MessageEntity message(String sender) {
        MessageEntity entity = MessageEntity.Companion.createMessageWithRawMessageContent("{\"payloads\":{\"type\":1,\"content\":\"hi\"}}");
        entity.getMessageBody().getCurrentMessage().setSenderUserId(sender);
        entity.getMessageBody().getCurrentMessage().setStatus(1);
        return entity;
    }

    /** A sent row's avatar, its sender having no stored user record, shows at the received row's size. */
    @Test
    public void aSentRowsAvatarHasTheReceivedRowsSize() {
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(chat);
        list.setLayoutManager(new LinearLayoutManager(chat));
        ChatMessageAdapter adapter = new ChatMessageAdapter(chat, "u5", "");
        list.setAdapter(adapter);
        chat.setContentView(list);
        MessageEntity received = message("u9");
        received.getMessageBody().setPeerUserInfo(new Gson().fromJson("{\"userId\":\"u9\",\"userIcon\":\"http://127.0.0.1:9/u9.jpg\"}", IMUserInfoEntity.class));
        adapter.addMessageAndScroll(received);
        adapter.addMessageAndScroll(message("u5"));
        shadowOf(Looper.getMainLooper()).idle();

        View receivedAvatar = InWindow.check(list.getChildAt(0).findViewById(R.id.icv_avatar));
        View sentAvatar = InWindow.check(list.getChildAt(1).findViewById(R.id.icv_avatar));
        assertEquals(receivedAvatar.getWidth() + "x" + receivedAvatar.getHeight(), sentAvatar.getWidth() + "x" + sentAvatar.getHeight());
    }
}
