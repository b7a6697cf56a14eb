package com.iqiyi.ishow.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;

import android.app.Application;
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

/** The private chat's gift button opens the gift panel in its private-message style, which sends to the chat's peer. */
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
}
