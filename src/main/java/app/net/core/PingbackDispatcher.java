/*
 * Feeds pingback requests to a background pool. One thread at background priority blocks on the
 * queue, wraps each request in a PingbackTask and submits it to the pingback executor, doing no
 * network work itself. An interrupt ends the loop only after quit() has set the flag. Other
 * interrupts, and exceptions from submission, are swallowed and the loop keeps taking.
 */
package app.net.core;

import android.os.Process;

import java.util.concurrent.BlockingQueue;

import org.velreren.net.NetLog;
import org.velreren.net.Request;

import threadpool.ThreadPoolManager;

public class PingbackDispatcher extends Thread {
    public final BlockingQueue<Request<?>> queue;
    public final Network2 network;
    public final ResponseDelivery delivery;
    public volatile boolean quit = false;

    public PingbackDispatcher(BlockingQueue<Request<?>> queue, Network2 network,
                              ResponseDelivery delivery) {
        this.queue = queue;
        this.network = network;
        this.delivery = delivery;
        this.setName("PingbackDispatcher");
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    public void run() {
        try {
            // If the priority cannot be set, the thread keeps its inherited priority and runs
            // anyway.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        } catch (SecurityException e) {
            if (NetLog.DEBUG) {
                e.printStackTrace();
            }
        }
        for (; ; ) {
            try {
                try {
                    Request<?> request = queue.take();
                    if (request != null) {
                        PingbackTask task = new PingbackTask(request, network, delivery);
                        // The executor is looked up from the singleton for each request, not
                        // cached on the thread.
                        ThreadPoolManager.getInstance().getPingbackExecutor().execute(task);
                    }
                } catch (InterruptedException e) {
                    if (quit) {
                        return;
                    }
                }
            } catch (Exception e) {
                if (NetLog.DEBUG) {
                    NetLog.error("other bussiness runnable exception:%s", e.getLocalizedMessage());
                }
            }
        }
    }
}
