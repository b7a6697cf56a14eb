package com.iqiyi.ishow.qxpersistent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import androidx.room.Room;
import com.iqiyi.ishow.qxpersistent.contract.MessageWithDetails;
import com.iqiyi.ishow.qxpersistent.dao.IMMessageDAO;
import com.iqiyi.ishow.qxpersistent.entity.im.IMMessageEntity;
import com.iqiyi.ishow.qxpersistent.entity.im.IMUserInfoEntity;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The private-chat message store: a conversation's chat messages page newest first, with their sender. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IMMessageStoreTest {

    private AppDatabase db;
    private IMMessageDAO messages;

    @Before
    public void open() {
        db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), AppDatabase.class)
                .allowMainThreadQueries().build();
        messages = db.messageDAO();
    }

    @After
    public void close() {
        db.close();
    }

    private static IMMessageEntity message(String id, String conversation, String seq, long time, String type, double version) {
        return new IMMessageEntity(id, true, true, true, null, 0, "u1", "hi " + id, "user", conversation, seq, 0,
                null, null, null, type, null, time, version);
    }

    @Test
    public void conversationPagesNewestChatMessagesFirstWithTheSender() {
        db.userInfoDAO().insertUserInfo(new IMUserInfoEntity("u1", "Ann", null, 0, null, null, null, null, null,
                null, false, false, null, false, 0, 0, 0, true, 0));
        messages.insertMessage(message("m1", "c1", "1", 100, "MESG", 1));
        messages.insertMessage(message("m2", "c1", "2", 300, "MESG", 1));
        messages.insertMessage(message("m3", "c1", "3", 200, "MESG", 1));
        messages.insertMessage(message("n1", "c1", "4", 400, "NOTICE", 1));
        messages.insertMessage(message("o1", "c2", "1", 500, "MESG", 1));

        List<MessageWithDetails> last = messages.getLastMessagesWithDetailsByConversationId("c1");
        assertEquals(1, last.size());
        assertEquals("m2", last.get(0).getCurrentMessage().getMessageId());
        assertEquals("Ann", last.get(0).getPeerUserInfo().getUserName());

        List<MessageWithDetails> before3 = messages.getMessagesWithDetailsByConversationIdAndSeqId("c1", 3);
        assertEquals(2, before3.size());
        assertEquals("m2", before3.get(0).getCurrentMessage().getMessageId());
        assertEquals("m1", before3.get(1).getCurrentMessage().getMessageId());

        assertEquals(1, messages.queryAssignedMessageByVersion("m1", 2).size());
        assertTrue(messages.queryAssignedMessageByVersion("m1", 1).isEmpty());

        messages.deleteByIds(Collections.singletonList("c1"));
        assertEquals(1, messages.getAll().size());
        assertEquals("o1", messages.getAll().get(0).getMessageId());
    }
}
