package parallel.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PeriodicTaskTest {

    static class Ticks extends PeriodicTask {
        final List<Integer> ticks = new ArrayList<>();

        Ticks() {
            super("ticks");
        }

        @Override
        public int computeJitter(int tick, int interval) {
            return interval;
        }

        @Override
        public void onTick(int tick) {
            ticks.add(tick);
        }
    }

    @Test
    public void ticksOnTheMainThreadEveryIntervalUntilMaxCount() {
        Ticks task = new Ticks();
        task.onUiThread = true;
        task.maxCount = 3;
        task.setInterval(100).start();
        assertEquals(List.of(0), task.ticks);

        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        looper.idleFor(Duration.ofMillis(99));
        assertEquals(List.of(0), task.ticks);
        looper.idleFor(Duration.ofMillis(1));
        assertEquals(List.of(0, 1), task.ticks);
        looper.idleFor(Duration.ofMillis(1000));
        assertEquals(List.of(0, 1, 2), task.ticks);
    }
}
