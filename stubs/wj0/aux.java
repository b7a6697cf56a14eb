package wj0;

import java.util.concurrent.Callable;

import cj0.lpt1;

/**
 * Stand-in for RxJavaPlugins under its shortened name: the scheduler hooks that xj0.aux and the
 * Handler scheduler call. No hook is set in this app, so the init hooks run the given supplier and
 * the others return the scheduler as is; onSchedule and onError hand on to
 * io.reactivex.plugins.RxJavaPlugins.
 */
public final class aux {

    private aux() {
    }

    /** onSchedule */
    public static Runnable s(Runnable run) {
        return io.reactivex.plugins.RxJavaPlugins.onSchedule(run);
    }

    /** onError */
    public static void p(Throwable error) {
        io.reactivex.plugins.RxJavaPlugins.onError(error);
    }

    /** initSingleScheduler */
    public static lpt1 h(Callable<lpt1> scheduler) {
        return call(scheduler);
    }

    /** initComputationScheduler */
    public static lpt1 e(Callable<lpt1> scheduler) {
        return call(scheduler);
    }

    /** initIoScheduler */
    public static lpt1 f(Callable<lpt1> scheduler) {
        return call(scheduler);
    }

    /** initNewThreadScheduler */
    public static lpt1 g(Callable<lpt1> scheduler) {
        return call(scheduler);
    }

    /** onComputationScheduler */
    public static lpt1 o(lpt1 scheduler) {
        return scheduler;
    }

    /** onIoScheduler */
    public static lpt1 q(lpt1 scheduler) {
        return scheduler;
    }

    /** onNewThreadScheduler */
    public static lpt1 r(lpt1 scheduler) {
        return scheduler;
    }

    /** onSingleScheduler */
    public static lpt1 t(lpt1 scheduler) {
        return scheduler;
    }

    static lpt1 call(Callable<lpt1> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable can't be null");
        }
        try {
            lpt1 made = scheduler.call();
            if (made == null) {
                throw new NullPointerException("Scheduler Callable result can't be null");
            }
            return made;
        } catch (Exception e) {
            throw io.reactivex.exceptions.Exceptions.propagate(e);
        }
    }
}
