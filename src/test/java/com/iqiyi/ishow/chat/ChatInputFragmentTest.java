package com.iqiyi.ishow.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;
import static testing.AppServer.form;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.Room;
import app.chat.conversation.ChatMessageAdapter;
import com.google.gson.Gson;
import com.iqiyi.ishow.liveroom.R;
import com.iqiyi.ishow.qxpersistent.AppDatabase;
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import com.melmetor.imcenter.model.MessageEntity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.widget.DensityUtils;
import com.facebook.drawee.backends.pipeline.Fresco;
import app.util4.AppPreferences;
import app.util4.ToastHelper;
import com.iqiyi.ishow.beans.message.ConversationFunSwitch;
import com.iqiyi.ishow.beans.message.ConversationGameInfo;
import com.iqiyi.ishow.beans.message.ConversationInfoEntity;
import com.iqiyi.ishow.consume.gift.GiftPanelDialog;
import java.time.Duration;
import java.util.ArrayList;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import testing.AppServer;
import testing.Ground;
import testing.InWindow;
import testing.Pictures;

/** The private chat's gift button opens the gift panel in its private-message style, which sends to the chat's peer; a received row shows at the left, a sent one at the right. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatInputFragmentTest {

    @Rule
    public final AppServer server = new AppServer();
    @Rule
    public final Pictures pictures = new Pictures();
    private final List<String> sent = new CopyOnWriteArrayList<>();
    private final List<String> lists = new CopyOnWriteArrayList<>();
    /** The chat with its input and gift panel, closed after the test as a phone closes it: left open, they stayed among the app's event observers. */
    private ActivityController<FragmentActivity> opened;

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
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication());
        AppServer.signIn("u5");
    }

    @After
    public void signOut() {
        if (opened != null) {
            opened.pause().stop().destroy();
        }
        AppServer.signOut();
    }

    @Test
    public void theGiftButtonOpensThePrivatePanelAndSendsToThePeer() throws Exception {
        server.answersOnTheMainThread();
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity chat = opened.get();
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

    /** The games' truth_or_dare opens its question sheet (TruthDareDialog) on its own card, its question, answers and 换一个 readable and 换一个 a finger's size; 换一个 asks for another question. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void truthOrDareShowsItsQuestionOnItsOwnCard() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server.handle("/v2/room/get_random_question_for_truth_dare.json", exchange -> {
            asked.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{\"question_id\":\"q1\",\"title\":\"最近一次哭是什么时候？\","
                    + "\"answers\":[{\"answer_id\":\"a1\",\"title\":\"今天\"},{\"answer_id\":\"a2\",\"title\":\"不记得了\"}]}}");
        });
        server.answersOnTheMainThread();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        DensityUtils.init(RuntimeEnvironment.getApplication());
        opened = Robolectric.buildActivity(FragmentActivity.class).setup();
        ChatInputFragment input = new ChatInputFragment();
        input.setConversationIds("c1", "u9");
        opened.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, input).commitNow();
        ConversationInfoEntity info = new ConversationInfoEntity();
        info.function_switch = new ConversationFunSwitch();
        info.function_switch.bGames = true;
        info.games = new ArrayList<>(List.of(new ConversationGameInfo()));
        info.games.get(0).id = "truth_or_dare";
        info.games.get(0).name = "真心话";
        input.setConversationInfo(info, false);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        InWindow.tap(input.gameIconView); // the only function shown: the games
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        InWindow.tap(input.gamesRecycler.getChildAt(0));
        await(() -> asked.size() == 1);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        DialogFragment sheet = (DialogFragment) input.getChildFragmentManager().findFragmentByTag("TruthOrDareDialog");
        assertEquals(3, ((ViewGroup) sheet.getView().findViewById(R.id.layout_answers)).getChildCount()); // the question and its two answers
        assertEquals("", Ground.unread(sheet.getView()));
        InWindow.tap(InWindow.finger(sheet.getView().findViewById(R.id.layout_change_one)));
        await(() -> asked.size() == 2);
        assertTrue(asked.get(1), asked.get(1).contains("current_question_id=q1"));
    }

    /** A truth-or-dare that the user sent and the peer answered first says the peer chose, and takes the user's own pick, which it sends. */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void aTruthOrDareThePeerAnsweredFirstTakesItsSendersPick() throws Exception {
        List<String> picked = new CopyOnWriteArrayList<>();
        server.handle("/v2/room/select_answer_for_truth_dare.json", exchange -> {
            picked.add(form(exchange));
            answer(exchange, "{\"code\":\"A00000\",\"data\":{}}");
        });
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        String question = "{\\\"question_id\\\":\\\"q1\\\",\\\"title\\\":\\\"最近一次哭是什么时候？\\\",\\\"answers\\\":[{\\\"answer_id\\\":\\\"a1\\\",\\\"title\\\":\\\"今天\\\"},"
                + "{\\\"answer_id\\\":\\\"a2\\\",\\\"title\\\":\\\"不记得了\\\"}],\\\"user_selected\\\":{\\\"u9\\\":\\\"a1\\\"}}";
        store(db, "m1", "u5", "{\"payloads\":{\"type\":13,\"content\":\"" + question + "\"}}", 0, 5);
        View card = row(rows(db), 0);
        assertTrue(words(card).toString(), words(card).contains("对方已选择，回答完毕后，可以一起查看结果"));
        InWindow.tap(((ViewGroup) card.findViewById(R.id.layout_answers)).getChildAt(1));
        await(() -> !picked.isEmpty());
        assertTrue(picked.toString(), !picked.isEmpty() && picked.get(0).contains("answer_id=a2"));
    }

    /** Stores a message of conversation c1 as the IM store does, at the given minute. */
    private static void store(AppDatabase db, String id, String sender, int type, int draftStatus, int minute) {
        store(db, id, sender, "{\"payloads\":{\"type\":" + type + ",\"content\":\"hi\"}}", draftStatus, minute);
    }

    private static void store(AppDatabase db, String id, String sender, String message, int draftStatus, int minute) {
        db.messageDAO().insertMessage(new IMMessageEntity(id, true, true, true, null, 1, sender, message, "user", "c1",
                id.substring(1), draftStatus, null, null, null, "MESG", null, minute * 60_000L, 1));
    }

    /** The chat's rows of the stored messages, as ChatPresenter.loadMessagesByConversation hands them to the adapter. */
    private static RecyclerView rows(AppDatabase db) {
        List<MessageEntity> messages = new ArrayList<>();
        for (MessageWithDetails stored : db.messageDAO().getMessagesWithDetailsByConversationId("c1")) {
            messages.add(new MessageEntity(stored, null));
        }
        db.close();
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView list = new RecyclerView(chat);
        list.setLayoutManager(new LinearLayoutManager(chat));
        ChatMessageAdapter adapter = new ChatMessageAdapter(chat, "u5", "c1");
        list.setAdapter(adapter);
        chat.setContentView(list);
        adapter.setMessages(messages, true);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    private static int left(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0];
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[1];
    }

    private static int right(View view) {
        return left(view) + view.getWidth();
    }

    /**
     * A chat of both sides, read from a store of the test's own (the app's store has a hidden name): a received
     * row has its avatar at the left and no send marks, a sent one ends at the right with its avatar (of the
     * received one's size; its sender has no stored user record), a failed one shows its mark beside its words,
     * and image rows take the same sides.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void sentAndReceivedRowsShowTheirSides() {
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        db.userInfoDAO().insertUserInfo(new Gson().fromJson("{\"userId\":\"u9\",\"userIcon\":\"http://127.0.0.1:9/u9.jpg\"}", IMUserInfoEntity.class));
        store(db, "m1", "u9", 1, 0, 1);
        store(db, "m2", "u5", 1, 0, 2);
        store(db, "m3", "u5", 1, MessageEntity.MESSAGE_STATE_UNSENDED, 3);
        store(db, "m4", "u9", 2, 0, 4);
        store(db, "m5", "u5", 2, 0, 5);
        RecyclerView list = rows(db);
        int middle = list.getWidth() / 2;

        View received = list.getChildAt(0), sent = list.getChildAt(1), failed = list.getChildAt(2);
        View receivedAvatar = InWindow.check(received.findViewById(R.id.icv_avatar));
        View receivedWords = InWindow.check(received.findViewById(R.id.tv_msg));
        assertTrue(left(receivedAvatar) + " " + left(receivedWords), right(receivedAvatar) <= left(receivedWords) && right(receivedAvatar) < middle);
        assertFalse(received.findViewById(R.id.iv_send_failed).isShown() || received.findViewById(R.id.pb_sending).isShown());
        View sentAvatar = InWindow.check(sent.findViewById(R.id.icv_avatar));
        View sentWords = InWindow.check(sent.findViewById(R.id.tv_msg));
        assertTrue(right(sentWords) + " " + left(sentAvatar) + " " + list.getWidth(), right(sentWords) <= left(sentAvatar) && left(sentWords) > middle);
        assertFalse(sent.findViewById(R.id.iv_send_failed).isShown() || sent.findViewById(R.id.pb_sending).isShown());
        assertEquals(receivedAvatar.getWidth() + "x" + receivedAvatar.getHeight(), sentAvatar.getWidth() + "x" + sentAvatar.getHeight());
        View failedMark = InWindow.check(failed.findViewById(R.id.iv_send_failed));
        assertTrue(right(failedMark) <= left(failed.findViewById(R.id.tv_msg)) && right(failedMark) > middle);

        View receivedImage = list.getChildAt(3), sentImage = list.getChildAt(4);
        assertTrue(right(InWindow.check(receivedImage.findViewById(R.id.icv_avatar))) < middle);
        View sentPicture = InWindow.check(sentImage.findViewById(R.id.cl_content));
        View sentImageAvatar = InWindow.check(sentImage.findViewById(R.id.icv_avatar));
        assertTrue(right(sentPicture) + " " + left(sentImageAvatar), right(sentPicture) <= left(sentImageAvatar) && left(sentImageAvatar) > middle);
    }

    /** A chat left within 50 ms of a row's scroll: the list is gone when the scroll comes due, and the app stays up. */
    @Test
    public void aChatLeftBeforeItsScrollComesDueStaysUp() {
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        store(db, "m1", "u9", 1, 0, 1);
        RecyclerView list = rows(db);
        ((ChatMessageAdapter) list.getAdapter()).scrollToBottomDelayed(true);
        list.setAdapter(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** The shown words of a row, its time aside, in their order. */
    private static List<String> words(View view) {
        List<String> words = new ArrayList<>();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                words.addAll(words(((ViewGroup) view).getChildAt(i)));
            }
        } else if (view instanceof TextView && view.isShown() && view.getId() != R.id.tv_time && ((TextView) view).length() > 0) {
            words.add(((TextView) view).getText().toString());
        }
        return words;
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Each row shows its content once: a sent picture no words, a gift of either side its words and its picture
     * (asked of the server), a titled text and each image-with-text card their body once, a user-tag row (one type
     * for both sides) its time above its title and words; only a message of an unknown type reads the unknown words.
     */
    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi") // a phone's window
    public void eachRowShowsItsOwnContentOnce() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        server.handle("/pictures/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            Pictures.answer(exchange, 60, 60);
        });
        String picture = "\",\"remote_media_url\":\"" + server.url() + "/pictures/";
        AppDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        store(db, "m1", "u5", "{\"payloads\":{\"type\":2,\"content\":\"[图片]" + picture + "sent.png\"}}", 0, 5);
        store(db, "m2", "u5", "{\"payloads\":{\"type\":11,\"content\":\"a rose" + picture + "sent-gift.png\"}}", 0, 10);
        store(db, "m3", "u9", "{\"payloads\":{\"type\":11,\"content\":\"a rose" + picture + "gift.png\"}}", 0, 15);
        store(db, "m4", "u9", "{\"payloads\":{\"type\":3,\"title\":\"News\",\"content\":\"body\"}}", 0, 20);
        store(db, "m5", "u9", "{\"payloads\":{\"type\":4,\"content\":\"body\"}}", 0, 25);
        store(db, "m6", "u9", "{\"payloads\":{\"type\":9,\"content\":\"body\"}}", 0, 30);
        store(db, "m7", "u5", "{\"payloads\":{\"type\":7,\"content\":\"body\"},\"payloads_sender\":{\"type\":7}}", 0, 35);
        store(db, "m8", "u5", "{\"payloads\":{\"type\":260,\"title\":\"Tags\",\"content\":\"music\"}}", 0, 40);
        store(db, "m9", "u9", "{\"payloads\":{\"type\":99,\"content\":\"hi\"}}", 0, 45);
        RecyclerView list = rows(db);

        View sentImage = row(list, 0);
        InWindow.check(sentImage.findViewById(R.id.iv_cover));
        assertEquals(new ArrayList<>(), words(sentImage));
        assertEquals("[a rose]", words(row(list, 1)).toString());
        assertEquals("[a rose]", words(row(list, 2)).toString());
        await(() -> asked.contains("/pictures/gift.png"));
        assertTrue(asked.toString(), asked.contains("/pictures/gift.png") && asked.contains("/pictures/sent-gift.png"));
        assertEquals("[News, body]", words(row(list, 3)).toString());
        for (int card = 4; card <= 6; card++) {
            assertEquals("[body]", words(row(list, card)).toString());
        }
        View tag = row(list, 7);
        assertEquals("[Tags, music]", words(tag).toString());
        View time = InWindow.check(tag.findViewById(R.id.tv_time)), title = InWindow.check(tag.findViewById(R.id.tv_title));
        assertTrue(top(time) + time.getHeight() <= top(title) && top(title) + title.getHeight() <= top(tag.findViewById(R.id.tv_msg)));
        assertTrue(right(InWindow.check(tag.findViewById(R.id.icv_avatar))) <= left(title));
        assertFalse(tag.findViewById(R.id.iv_send_failed).isShown() || tag.findViewById(R.id.pb_sending).isShown());
        assertEquals("[不支持的消息类型，请更新版本查看]", words(row(list, 8)).toString());
    }
}
