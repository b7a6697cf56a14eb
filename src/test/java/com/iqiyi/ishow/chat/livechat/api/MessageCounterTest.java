package com.iqiyi.ishow.chat.livechat.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Lost chat messages are counted by type in debug, and not at all otherwise. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCounterTest {

    @Test
    public void lostMessagesAreCountedPerTypeOnlyWhenDebugging() throws Exception {
        MessageCounter counter = MessageCounter.create(true);
        assertEquals(1, counter.parseAndCount("{\"msgType\":3}"));
        assertEquals(2, counter.countFromJson(new JSONObject("{\"t\":3}")));
        assertEquals(1, counter.parseAndCount("{\"msgType\":4}"));
        assertEquals(1, counter.nextReceiveCount());
        counter.reset();
        assertEquals(1, counter.parseAndCount("{\"msgType\":3}"));
        assertEquals(1, counter.nextReceiveCount());
        assertEquals(0, MessageCounter.create(false).parseAndCount("{\"msgType\":3}"));
    }
}
