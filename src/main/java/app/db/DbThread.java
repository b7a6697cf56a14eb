/*
 * Single worker thread that drains a FIFO of DbTasks: enqueue adds a task and wakes the thread,
 * and run takes one task under the queue lock and runs it outside the lock. The finished task is
 * then posted to the main looper, so its callback fires on the main thread. The quit flag stops
 * the loop between tasks.
 */
package app.db;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;

public class DbThread extends Thread {

    public LinkedList<DbTask> queue;
    public DbTask current = null;
    public boolean quit = false;
    /**
     * Bound to the main looper; only messages with what 100 that carry a DbTask are delivered.
     */
    public Handler resultHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100 && msg.obj instanceof DbTask) {
                DbTask task = (DbTask) msg.obj;
                task.notifyCallback();
            }
        }
    };

    public DbThread() {
        super("fw-database-thread");
        queue = new LinkedList<>();
    }

    public void enqueue(DbTask task) {
        if (task != null) {
            synchronized (queue) {
                queue.offer(task);
                queue.notifyAll();
            }
        }
    }

    /**
     * Caller must hold the queue lock; the task is recorded in current so the result message can
     * carry it.
     */
    private DbTask dequeue() {
        DbTask task = queue.poll();
        current = task;
        return task;
    }

    @Override
    public void run() {
        try {
            // quit is read once per pass, so a thread waiting on an empty queue sees it only after
            // the next enqueue wakes it.
            while (!quit) {
                DbTask task = null;
                synchronized (queue) {
                    if (queue.isEmpty()) {
                        queue.wait();
                    } else {
                        task = dequeue();
                    }
                }

                if (task == null) {
                    continue;
                }

                task.run();

                Message msg = Message.obtain();
                msg.what = 100;
                msg.obj = current;
                resultHandler.sendMessage(msg);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
        }
    }

    public boolean isRunning() {
        return isAlive() && !quit;
    }

    public void setQuit(boolean b) {
        quit = b;
    }

    public void quitLoop() {
        quit = true;
    }
}
