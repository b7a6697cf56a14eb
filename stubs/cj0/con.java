package cj0;

import java.util.concurrent.TimeUnit;

import app.disposable.Disposable;
import app.function.ThrowingRunnable;

/**
 * Stand-in for RxJava's Completable under its shortened name: each member hands on to
 * io.reactivex.Completable.
 */
public class con {

    public final io.reactivex.Completable completable;

    public con(io.reactivex.Completable completable) {
        this.completable = completable;
    }

    /** timer */
    public static con f(long delay, TimeUnit unit) {
        return new con(io.reactivex.Completable.timer(delay, unit));
    }

    /** observeOn */
    public con e(lpt1 scheduler) {
        return new con(completable.observeOn(scheduler));
    }

    /** subscribe(onComplete) */
    public Disposable c(ThrowingRunnable onComplete) {
        return com5.app(completable.subscribe(onComplete::run));
    }
}
