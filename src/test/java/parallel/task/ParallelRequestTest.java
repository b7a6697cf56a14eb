package parallel.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import callback.RequestCallback;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ParallelRequestTest {

    static class Step extends UiTask {
        final List<String> finished;
        final long millis;
        volatile Thread thread;

        Step(String name, long millis, List<String> finished) {
            super(name);
            this.millis = millis;
            this.finished = finished;
        }

        @Override
        public void doTask() {
            thread = Thread.currentThread();
            try {
                Thread.sleep(millis);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            finished.add(getName());
        }
    }

    @Test
    public void firstTaskRunsHereAndWaitsUntilTheOthersAreDone() {
        List<String> finished = new CopyOnWriteArrayList<>();
        Step[] steps = {new Step("a", 50, finished), new Step("b", 400, finished), new Step("c", 400, finished)};
        AtomicInteger successes = new AtomicInteger();
        RequestCallback callback = new RequestCallback() {
            @Override
            public void onSuccess(Object... objects) {
                successes.incrementAndGet();
            }

            @Override
            public void onFail() {
            }
        };
        ParallelRequest request = new ParallelRequest(steps);
        assertEquals("a", request.getRequestName());

        request.startTasks(callback);

        assertSame(Thread.currentThread(), steps[0].thread);
        assertEquals(3, finished.size());
        assertTrue(finished.containsAll(List.of("a", "b", "c")));
        assertTrue(request.gate.isDone());
        assertEquals(3, successes.get());
    }
}
