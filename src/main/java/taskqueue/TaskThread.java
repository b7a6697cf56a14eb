/*
 * Keeps timestamped task maps on a stack and delivers them newest first to a listener on a
 * dedicated handler thread. addTask pushes a task and starts a TaskChecker thread if none is
 * running. The checker wakes about once a second, pops one task, drops it if it is over two
 * minutes old, and otherwise posts it to the singleton's handler. The checker exits once the stack
 * is empty.
 */
package taskqueue;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

import app.log10.Logger2;

public class TaskThread extends HandlerThread {

    public List<TaskListener> listeners = new ArrayList<>(); // 存储listener
    public Handler messageHandler = null; // 供外部调用post到handleMessage处理的handler
    public Stack<HashMap<String, String>> taskStack = new Stack<>();
    public TaskChecker checker = null;

    public TaskThread(String name) {
        super(name);
    }

    // 定时取出任务并通知listener，超过两分钟的任务被丢弃。如果没任务了就退出。
    public class TaskChecker implements Runnable {
        public boolean running = false;
        @Override
        public void run() {
            while (true) {
                running = true;
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                }

                Logger2.logOff("jdoe", "checking task status...");
                // This check and addTask both hold the TaskThread monitor, so a task pushed after
                // the checker sees an empty stack finds running already false and starts a new
                // checker.
                synchronized (TaskThread.this) {
                    if (taskStack == null || taskStack.empty()) {
                        running = false;
                        Logger2.logOff("jdoe", "task all finished");
                        break;
                    }
                }

                // With no listeners, tasks stay on the stack and the checker keeps polling each
                // second instead of exiting.
                if (listeners == null || listeners.size() == 0) {
                    continue;
                }

                HashMap<String, String> task = taskStack.pop();
                // A task without a timestamp is popped and discarded. Example: a task stamped
                // 1,000,000 and checked at 1,130,000 is 130,000 ms old, which exceeds 120,000 ms,
                // so it is skipped.
                if (task != null && task.get("timestamp") != null) {
                    long timeStamp = Long.parseLong(task.get("timestamp"));
                    if (System.currentTimeMillis() - timeStamp > 2 * 60 * 1000) {
                        continue;
                    }

                    Message message = new Message();
                    message.what = 1000;
                    message.obj = task;
                    // Posts through getInstance, so delivery goes to the singleton's handler
                    // thread whichever TaskThread owns this checker.
                    TaskThread.getInstance().postMessage(message);
                }
            }
        }
    }

    public synchronized void addTask(HashMap<String, String> task) {
        Logger2.logOff("jdoe", "add task...");
        if (checker == null) {
            checker = new TaskChecker();
        }

        if (taskStack != null) {
            taskStack.push(task);
        }

        if (!checker.running) {
            // Set before the thread starts, so a second addTask under the same lock does not start
            // another checker.
            checker.running = true;
            new Thread(checker).start();
        }
    }

    public void addListener(TaskListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(TaskListener listener) {
        if (!listeners.isEmpty()) {
            listeners.remove(listener);
        }
    }

    public final void postMessage(final Message msg) {
        if (messageHandler != null && msg != null) {
            messageHandler.sendMessage(msg);
        }
    }

    public enum TaskThreadHolder {
        INSTANCE;

        public TaskThread taskThread;

        TaskThreadHolder() {
            taskThread = new TaskThread("myHandleThread");
            taskThread.start();
            // Must follow start, because getLooper waits for the started thread's looper.
            taskThread.initHandler();
        }

        public TaskThread getTaskThread() {
            return taskThread;
        }
    }

    public static TaskThread getInstance(){
        return TaskThreadHolder.INSTANCE.getTaskThread();
    }

    public synchronized void initHandler() {
        messageHandler = new Handler(getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Logger2.logOff("jdoe", "do work...");
                if (msg.what == 1000) {
                    if (listeners != null && listeners.size() > 0) {
                        // Only the first listener gets the task, and its return value is not used;
                        // the message counts as handled either way.
                        listeners.get(0).onTaskResult((HashMap) msg.obj);
                    }

                    return true;
                }

                return false;
            }
        });
    }
}
