package rj0;

/**
 * Stand-in for RxJava's SingleScheduler: one shared background thread, tasks in order. Hands on to io.reactivex.schedulers.Schedulers.single().
 */
public final class lpt1 extends DelegatingScheduler {

    public lpt1() {
        super(io.reactivex.schedulers.Schedulers.single());
    }
}
