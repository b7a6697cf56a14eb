/*
 * Runs queued jobs one at a time on a single worker thread, in arrival order, and posts each
 * finished job to the main thread, where its result reaches the callback. enqueue appends under
 * the queue's monitor and wakes the worker. execute therefore runs off the main thread while
 * callbacks run on it.
 */
package app.async;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.LinkedList;
import java.util.Queue;

import org.velreren.basecore.utils.ExceptionUtils;

/**
 * 单线程异步任务队列
 * 支持带返回结果的异步执行方法
 */
public class TaskQueue2 extends Thread {
    /**
     * Bound to the main looper: message 1 delivers a job's result and message 2 cancels it.
     */
    public static final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AsyncJob job = (AsyncJob) msg.obj;
                    job.deliverResult();
                    break;
                case 2:
                    job = (AsyncJob) msg.obj;
                    job.cancel();
                    break;
            }
        }
    };
    public Queue<AsyncJob> taskQueue;
    public boolean stopped;

    public TaskQueue2() {
        super("AsyncTaskQueue");
        taskQueue = new LinkedList<>();
        stopped = false;
    }

    public void enqueue(AsyncJob job) {
        synchronized (taskQueue) {
            taskQueue.offer(job);
            taskQueue.notifyAll();
        }
    }

    @Override
    public void run() {
        try {
            while (!stopped) {
                AsyncJob job;
                synchronized (taskQueue) {
                    if (taskQueue.isEmpty()) {
                        // After waking, the loop checks the queue again rather than assuming a job
                        // arrived.
                        taskQueue.wait();
                        continue;
                    }
                    job = taskQueue.poll();
                }
                try {
                    job.start();
                } catch (RuntimeException e) {
                    ExceptionUtils.printStackTrace(e);
                    continue;
                }
                // Drops any pending cancel message for this job before posting its result.
                handler.removeMessages(2, job);
                handler.obtainMessage(1, job).sendToTarget();
            }
        } catch (InterruptedException e) {
            ExceptionUtils.printStackTrace(e);
            Thread.currentThread().interrupt();
        }
    }
}
