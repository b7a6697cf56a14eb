package rj0;

import java.util.concurrent.TimeUnit;

import app.disposable.Disposable;
import cj0.lpt1;

/**
 * Stand-in base for RxJava's schedulers under their shortened names (rj0.*): each one hands its
 * work on to the io.reactivex scheduler that does the same job.
 */
public abstract class DelegatingScheduler extends lpt1 {

    public final io.reactivex.Scheduler target;

    protected DelegatingScheduler(io.reactivex.Scheduler target) {
        this.target = target;
    }

    @Override
    public nul a() {
        return new DelegatingWorker(target.createWorker());
    }

    @Override
    public Disposable c(Runnable run, long delay, TimeUnit unit) {
        return wrap(target.scheduleDirect(run, delay, unit));
    }

    @Override
    public long now(TimeUnit unit) {
        return target.now(unit);
    }

    @Override
    public void start() {
        target.start();
    }

    @Override
    public void shutdown() {
        target.shutdown();
    }

    static Disposable wrap(io.reactivex.disposables.Disposable d) {
        return new Disposable() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }

    static final class DelegatingWorker extends nul {

        final io.reactivex.Scheduler.Worker worker;

        DelegatingWorker(io.reactivex.Scheduler.Worker worker) {
            this.worker = worker;
        }

        @Override
        public Disposable d(Runnable run, long delay, TimeUnit unit) {
            return wrap(worker.schedule(run, delay, unit));
        }

        @Override
        public void dispose() {
            worker.dispose();
        }

        @Override
        public boolean b() {
            return worker.isDisposed();
        }
    }
}
