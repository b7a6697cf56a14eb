package feedback;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClickDebouncerTest {

    static class Counting extends ClickDebouncer {
        int singles;
        int doubles;

        @Override
        public void onSingleClick() {
            singles++;
        }

        @Override
        public void onDoubleClick() {
            doubles++;
        }
    }

    @Test
    public void singleClickFiresOnlyAfterTheDoubleClickWindow() {
        Counting clicks = new Counting();
        clicks.onClick(null);
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(300));
        assertEquals(0, clicks.singles);
        looper.idleFor(Duration.ofMillis(20));
        assertEquals(1, clicks.singles);
        assertEquals(0, clicks.doubles);
    }

    @Test
    public void secondQuickClickIsADoubleClickAndCancelsTheSingle() {
        Counting clicks = new Counting();
        clicks.onClick(null);
        clicks.onClick(null);
        ShadowLooper looper = org.robolectric.Shadows.shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(500));
        assertEquals(1, clicks.doubles);
        assertEquals(0, clicks.singles);
    }
}
