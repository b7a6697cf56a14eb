package rj0;

import java.util.concurrent.Executor;

/**
 * Stand-in for RxJava's ExecutorScheduler: work runs on the given executor. Hands on to
 * io.reactivex.schedulers.Schedulers.from(executor).
 */
public final class prn extends DelegatingScheduler {

    public prn(Executor executor) {
        super(io.reactivex.schedulers.Schedulers.from(executor));
    }
}
