package rj0;

/**
 * Stand-in for RxJava's NewThreadScheduler: a new thread for each worker. Hands on to io.reactivex.schedulers.Schedulers.newThread().
 */
public final class com3 extends DelegatingScheduler {

    public com3() {
        super(io.reactivex.schedulers.Schedulers.newThread());
    }
}
