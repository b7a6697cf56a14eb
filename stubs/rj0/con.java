package rj0;

/**
 * Stand-in for RxJava's ComputationScheduler: a fixed pool sized to the CPU count. Hands on to io.reactivex.schedulers.Schedulers.computation().
 */
public final class con extends DelegatingScheduler {

    public con() {
        super(io.reactivex.schedulers.Schedulers.computation());
    }
}
