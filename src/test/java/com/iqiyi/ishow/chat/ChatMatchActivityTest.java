package com.iqiyi.ishow.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testing.AppServer.answer;
import static testing.AppServer.await;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import app.config2.UserSession;
import app.notify.NotificationCenter;
import app.util4.ToastHelper;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.melmetor.imcenter.model.MessageEntity;
import com.melmetor.imcenter.signal.UserSignalEntity;
import java.time.Duration;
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
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import testing.AppServer;
import testing.InWindow;

/** The chat match: a refused match shows the retry with its words, and the retry asks the server again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w320dp-h470dp")
public class ChatMatchActivityTest {

    @Rule
    public final AppServer server = new AppServer();
    private final List<String> matches = new CopyOnWriteArrayList<>();
    private ActivityController<ChatMatchActivity> controller;
    private volatile String reply = "{\"code\":\"E00001\",\"msg\":\"no one\",\"data\":{}}";

    @Before
    public void startServer() {
        server.handle("/v2/message/start_chat_match.json", exchange -> {
            matches.add(exchange.getRequestURI().getPath());
            answer(exchange, reply);
        });
        Fresco.initialize(RuntimeEnvironment.getApplication());
        ToastHelper.setAppContext(RuntimeEnvironment.getApplication());
        AppServer.signIn("u5");
        UserSession.loginUser.getUser_info().setUser_icon("http://images.example/u5.png"); // the matching page shows the user's avatar
    }

    @After
    public void leave() {
        AppServer.signOut();
        if (controller != null) {
            controller.destroy();
        }
    }

    @Test
    public void aRefusedMatchShowsTheRetryWhichMatchesAgain() throws Exception {
        server.answersOnTheMainThread();
        controller = Robolectric.buildActivity(ChatMatchActivity.class).setup();
        ChatMatchActivity match = controller.get();
        await(() -> match.matchButton.getVisibility() == View.VISIBLE);
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        assertEquals("重新匹配", ((TextView) InWindow.check(match.matchButton)).getText().toString());
        InWindow.tap(match.matchButton);
        await(() -> matches.size() == 2);
        assertEquals(2, matches.size());
    }

    /** The match result signal (3000100): one without a status is a failure, and a match without the anchor closes the screen. */
    @Test
    public void aResultWithoutStatusFailsAndAMatchWithoutTheAnchorCloses() throws Exception {
        reply = "{\"code\":\"A00000\",\"msg\":\"\",\"data\":{}}";
        server.answersOnTheMainThread();
        controller = Robolectric.buildActivity(ChatMatchActivity.class).setup();
        ChatMatchActivity match = controller.get();
        await(() -> match.chatMatchInfo != null);

        NotificationCenter.getInstance().notifyObservers(2295, new MessageEntity(null, new UserSignalEntity("3000100", "{}", false)));
        await(() -> match.matchButton.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, match.matchButton.getVisibility());

        NotificationCenter.getInstance().notifyObservers(2295, new MessageEntity(null, new UserSignalEntity("3000100", "{\"status\":\"1\"}", false)));
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the enter animation's three stages take 2.5 s
        assertTrue(match.isFinishing());
    }
}
