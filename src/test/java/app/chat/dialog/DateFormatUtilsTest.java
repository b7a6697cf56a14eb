package app.chat.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import java.util.Calendar;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The times that the chat shows beside its messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DateFormatUtilsTest {

    @Test
    public void chatTimeIsJustNowYesterdayOrTheFullDate() {
        long now = System.currentTimeMillis();
        assertEquals("刚刚", DateFormatUtils.formatChatTime(now - 30_000L));
        assertEquals("昨天", DateFormatUtils.formatChatTime(now - 24L * 3600_000L));
        Date old = DateFormatUtils.shiftDate(new Date(now), Calendar.YEAR, 2, true);
        assertEquals(DateFormatUtils.formatDate(old, "yyyy年MM月dd日 HH:mm"), DateFormatUtils.formatChatTime(old.getTime()));
        assertEquals("", DateFormatUtils.formatChatTime(null));
    }

    @Test
    public void emptyOrUnparseableDatesGiveNull() {
        assertNull(DateFormatUtils.parseDate("", "yyyy"));
        assertNull(DateFormatUtils.parseDateTime("yesterday"));
        assertNull(DateFormatUtils.formatDate(null, "yyyy"));
        assertEquals("2024-03-01 10:00:00", DateFormatUtils.formatDate(
                DateFormatUtils.parseDateTime("2024-03-01 10:00:00"), "yyyy-MM-dd HH:mm:ss"));
    }
}
