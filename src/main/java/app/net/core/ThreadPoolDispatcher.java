/*
 * Bridges a request queue to the shared network thread pool. One thread takes each request, marks
 * it and submits a NetworkTask, so the network call, parsing and delivery all happen on pool
 * threads. Queue and pool statistics are attached to the request only when debug logging is on.
 * quit() sets the flag and interrupts the blocking take so the loop ends.
 */
package app.net.core;

import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;

import org.velreren.net.NetLog;
import org.velreren.net.Request;

import cache.Cache2;
import threadpool.ThreadPoolManager;

public class ThreadPoolDispatcher extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final Network2 network;
    public final Cache2 cache;
    public final ResponseDelivery delivery;
    public volatile boolean quit = false;

    public ThreadPoolDispatcher(BlockingQueue<Request<?>> queue, Network2 network,
                                Cache2 cache, ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
        this.setName("NetworkTPDispatcher");
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        // The pool is fetched once, and every request taken by this thread goes to it.
        ThreadPoolExecutor executor = ThreadPoolManager.getInstance().getNetworkThreadPool();
        // The flag is checked each pass, so the loop also ends if quit is set while a request is
        // being submitted.
        while (!quit) {
            try {
                Request<?> request = queue.take();
                request.addMarker("network-queue-take");
                NetLog.verbose("take seq = %d", request.getSequence());
                executor.execute(new NetworkTask(request, network, cache, delivery));
                // Read after the take, so it counts only requests still waiting. For example, with
                // four queued, take removes one and three is recorded.
                int queueSize = queue.size();
                if (NetLog.DEBUG) {
                    request.getPerformanceListener().setQueueSize(queueSize);
                    // Snapshots of the pool at this moment that can change immediately after.
                    int activeCount = executor.getActiveCount();
                    int currentSize = executor.getPoolSize();
                    request.getPerformanceListener().setActiveCount(activeCount);
                    request.getPerformanceListener().setPoolSize(currentSize);
                    request.addMarker("queue size = " + queueSize + ", active = " +
                            activeCount + ", current = " + currentSize);
                    NetLog.debug("NetworkThreadPool queue size = %s, active = %s, current = %s",
                            queueSize, activeCount, currentSize);
                }
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
