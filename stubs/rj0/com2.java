package rj0;

/**
 * Stand-in for RxJava's IoScheduler: a growing pool of reusable threads for blocking work. Hands on to io.reactivex.schedulers.Schedulers.io().
 */
public final class com2 extends DelegatingScheduler {

    public com2() {
        super(io.reactivex.schedulers.Schedulers.io());
    }
}
