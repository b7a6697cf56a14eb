package app.chat;

import static testing.AppServer.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import app.bootstrap.AppBootstrap;
import app.chat2.ChatFunction;
import app.notify.NotificationCenter;
import app.notify.AppHelper;
import app.platform2.PlatformInfo;
import com.iqiyi.ishow.beans.chat.ChatMessageVoiceLiveScene;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The room's chat messages, as the chat client hands them in, reach the room's views in order: a chat line as a
 * chat line, a type the room blocks not at all, a bare notice (3001) as itself, and the connection's state changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatMsgCenterTest {

    @Test
    public void messagesReachTheRoomExceptTheBlockedTypes() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication()); // as the app's start does
        PlatformInfo.init(RuntimeEnvironment.getApplication());
        AppBootstrap.getInstance().initSdks(RuntimeEnvironment.getApplication());
        List<String> seen = Collections.synchronizedList(new ArrayList<>());
        NotificationCenter.Observer room = (id, args) -> seen.add(id + (args.length > 1 ? " " + args[1] : ""));
        for (int id : new int[] {-1, 3001, 2008, 2010}) {
            NotificationCenter.getInstance().addObserver(room, id);
        }
        ChatMsgCenter center = ChatMsgCenter.getInstance();
        center.chatRoom.start(); // as connect() does before the client connects
        center.chatRoom.setBlockedTypes(new ArrayList<>(List.of("123457")));
        ChatFunction client = (ChatFunction) center.connector;

        client.callback.onStateChanged(com.iqiyi.ishow.chat.livechat.api.ConnectionState.CONNECTION_SUCCEED); // first, so that it leads whatever the parser thread's pace
        String line = "{\"msgType\":123456,\"op_info\":{\"public_chat_msg\":{}}}";
        client.callback.onMessage("{\"msgType\":123457,\"op_info\":{\"public_chat_msg\":{}}}");
        client.callback.onMessage(line);
        client.callback.onMessage("{\"msgType\":3001}");
        await(() -> seen.size() >= 3);
        center.chatRoom.release();
        assertEquals("[2008, -1 " + line + ", 3001]", seen.toString());
    }

    /** A voice room's scene effect that names no sub type (940005) reaches the room as its effect (59000). */
    @Test
    public void aVoiceSceneEffectWithoutASubTypeReachesTheRoom() throws Exception {
        AppHelper.init(RuntimeEnvironment.getApplication()); // as the app's start does
        List<Object> effects = Collections.synchronizedList(new ArrayList<>());
        NotificationCenter.Observer room = (id, args) -> effects.add(args[0]);
        NotificationCenter.getInstance().addObserver(room, 59000);
        new ChatMsgParser().parseMessage("{\"msgType\":940005,\"op_info\":{\"common_effect\":{\"android\":{\"effect_id\":\"e1\"}}}}");
        await(() -> !effects.isEmpty());
        NotificationCenter.getInstance().removeObserver(room, 59000);
        assertEquals(1, effects.size());
        assertEquals("e1", ((ChatMessageVoiceLiveScene) effects.get(0)).opInfo.commonEffect.android.effectId);
    }
}
