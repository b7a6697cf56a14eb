/*
 * Keeps one IdleHandler that calls TaskRunner.onIdle each time its queue goes idle, for as long as
 * some acquire has no matching release. acquire and release share refCount and idleHandler under
 * the object's lock. The actual add and remove run later in posted UiTasks, so each task captures
 * the keeper in a local variable, because the field may change before the task runs.
 */
package util.debug;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import parallel.task.TaskRunner;
import parallel.task.UiTask;

public class IdleHandlerGuard {
    public Handler handler = new Handler(Looper.getMainLooper());
    public Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
        }
    };
    public int refCount;
    public IdleKeeper idleHandler;

    public void release() {
        synchronized (this) {
            refCount -= 1;
            if (refCount == 0) {
                // The keeper is stopped before its removal is posted, so even if removal runs
                // late, queueIdle returns false and the queue drops it. Clearing the field lets
                // the next acquire build a fresh keeper.
                final IdleKeeper keeper = idleHandler;
                if (keeper != null) {
                    keeper.stop();
                }
                new UiTask() {
                    @Override
                    public void doTask() {
                        Looper.myQueue().removeIdleHandler(keeper);
                    }
                }.postUI();
                idleHandler = null;

            }
        }
        handler.post(clearRunnable);
    }

    public void acquire() {
        synchronized (this) {
            refCount += 1;
            if (idleHandler == null) {
                idleHandler = new IdleKeeper();
                final IdleKeeper keeper = idleHandler;
                new UiTask() {
                    @Override
                    public void doTask() {
                        // If a release stopped this keeper before the task ran, registration is
                        // skipped.
                        if (keeper.keepAlive) {
                            Looper.myQueue().addIdleHandler(keeper);
                        }
                    }
                }.postUI();
            }
        }
    }

    public static class IdleKeeper implements MessageQueue.IdleHandler {
        public boolean keepAlive = true;

        @Override
        public boolean queueIdle() {
            TaskRunner.getInstance().onIdle();
            // Returning false makes MessageQueue remove this handler after the call.
            return keepAlive;
        }

        public void stop() {
            this.keepAlive = false;
        }
    }
}
