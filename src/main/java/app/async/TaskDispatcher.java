/*
 * Sends each submitted job to one shared TaskQueue2 worker thread, creating and starting it under
 * the lock on first use so only one is started.
 */
package app.async;

public class TaskDispatcher {

    public static Object lock = new Object();
    public static TaskQueue2 queue;

    public static void submit(AsyncJob job) {
        ensureStarted();
        queue.enqueue(job);
    }

    public static void ensureStarted() {
        synchronized(lock) {
            if (queue == null) {
                queue = new TaskQueue2();
                queue.start();
            }
        }
    }
}
