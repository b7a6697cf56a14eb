package dj0;

import java.util.concurrent.Callable;

import cj0.lpt1;

/**
 * Stand-in for RxAndroid's plugin hooks under their shortened name. No hook is ever set, so the
 * main-thread scheduler is the one that the given supplier makes.
 */
public final class aux {

    /** initMainThreadScheduler */
    public static lpt1 d(Callable<lpt1> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        try {
            lpt1 made = scheduler.call();
            if (made == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return made;
        } catch (Exception e) {
            throw io.reactivex.exceptions.Exceptions.propagate(e);
        }
    }

    /** onMainThreadScheduler */
    public static lpt1 e(lpt1 scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        }
        return scheduler;
    }
}
