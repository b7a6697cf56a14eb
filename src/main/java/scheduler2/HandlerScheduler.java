/*
 * Runs tasks on a given Android Handler. Direct scheduling posts a wrapped task with postDelayed.
 * A HandlerWorker instead sends Messages tagged with itself, so disposing the worker removes all
 * of its pending tasks at once. Each task is wrapped by wj0.aux.s and then in a ScheduledRunnable,
 * which is the returned Disposable and removes itself from the handler when disposed.
 */
package scheduler2;

import android.os.Handler;
import android.os.Message;

import cj0.lpt1;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

public final class HandlerScheduler extends lpt1 {

    public final Handler handler;

    public HandlerScheduler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public app.disposable.Disposable c(Runnable run, long delay, TimeUnit unit) {
        Objects.requireNonNull(run, "run == null");
        Objects.requireNonNull(unit, "unit == null");
        run = wj0.aux.s(run);
        ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
        // The delay is converted to milliseconds and clamped at zero. For example, -5 seconds
        // posts with delay 0, and 500 microseconds truncates to 0 as well.
        handler.postDelayed(scheduled, Math.max(0L, unit.toMillis(delay)));

        return scheduled;
    }

    @Override
    public nul a() {
        return new HandlerWorker(handler);
    }

    public static final class HandlerWorker extends lpt1.nul {

        public final Handler handler;

        public volatile boolean disposed;

        public HandlerWorker(Handler handler) {
            this.handler = handler;
        }

        @Override
        public app.disposable.Disposable d(Runnable run, long delay, TimeUnit unit) {
            Objects.requireNonNull(run, "run == null");
            Objects.requireNonNull(unit, "unit == null");
            // A disposed worker posts nothing and returns Disposables.a() instead.
            if (disposed)
                return app.disposable.Disposables.a();
            run = wj0.aux.s(run);
            ScheduledRunnable scheduled = new ScheduledRunnable(handler, run);
            Message message = Message.obtain(handler, scheduled);
            // Tagging the message with this worker is what lets dispose call
            // removeCallbacksAndMessages(this). That drops every pending task of this worker and
            // leaves other users of the shared handler alone.
            message.obj = this;
            handler.sendMessageDelayed(message, Math.max(0L, unit.toMillis(delay)));
            // The flag is checked again after sending because dispose may run on another thread
            // between the first check and sendMessageDelayed. Removing the callback here keeps a
            // task from slipping past that concurrent dispose.
            if (disposed) {
                handler.removeCallbacks(scheduled);
                return app.disposable.Disposables.a();
            }

            return scheduled;
        }

        @Override
        public void dispose() {
            // The flag is set before removal so that a concurrent d call sees it at its second
            // check.
            disposed = true;
            handler.removeCallbacksAndMessages(this);
        }

        @Override
        public boolean b() {
            return disposed;
        }

    }

    public static final class ScheduledRunnable
            implements Runnable, app.disposable.Disposable {

        public final Handler handler;

        public final Runnable delegate;

        public volatile boolean disposed;

        public ScheduledRunnable(Handler handler, Runnable delegate) {
            this.handler = handler;
            this.delegate = delegate;
        }

        @Override
        public void dispose() {
            // Disposing only removes a pending post. It does not stop a delegate that is already
            // running, and run does not consult the flag.
            disposed = true;
            handler.removeCallbacks(this);
        }

        @Override
        public boolean b() {
            return disposed;
        }

        @Override
        public void run() {
            try {
                delegate.run();
            } catch (Throwable t) {
                // Any Throwable from the task is wrapped, passed to wj0.aux.p, and then handed
                // directly to the current thread's uncaught exception handler.
                IllegalStateException ex = new IllegalStateException("Fatal Exception thrown on Scheduler.", t);
                wj0.aux.p(ex);
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, ex);
            }
        }

    }

}
