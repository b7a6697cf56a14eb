package org.velreren.basecore.jobquequ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Background jobs through JobManagerUtils: a job runs on a worker thread, a delayed one not before
 * its delay, and the jobs of one group one after another.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JobManagerTest {

    @Test
    public void jobRunsOffTheCallingThread() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final Thread caller = Thread.currentThread();
        final Thread[] ran = new Thread[1];
        JobManagerUtils.createJob(new Runnable() {
            @Override
            public void run() {
                ran[0] = Thread.currentThread();
                done.countDown();
            }
        }, "plain");
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(ran[0] != caller);
    }

    @Test
    public void delayedJobWaitsForItsDelay() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        long start = System.nanoTime();
        JobManagerUtils.createDelayedJob(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        }, 400, "delayed");
        assertFalse(done.await(200, TimeUnit.MILLISECONDS));
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(400));
    }

    @Test
    public void jobsOfOneGroupDoNotOverlap() throws Exception {
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger maxRunning = new AtomicInteger();
        final CountDownLatch done = new CountDownLatch(4);
        for (int i = 0; i < 4; i++) {
            JobManagerUtils.createAsyncJob(new Runnable() {
                @Override
                public void run() {
                    int now = running.incrementAndGet();
                    maxRunning.accumulateAndGet(now, Math::max);
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException ignored) {
                    }
                    running.decrementAndGet();
                    done.countDown();
                }
            }, 1, 0, "one-group", "grouped");
        }
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(1, maxRunning.get());
    }
}
