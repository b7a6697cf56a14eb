package rj0;

/**
 * Stand-in for RxJava's TrampolineScheduler: work runs on the calling thread, queued after the
 * current task. Hands on to io.reactivex.schedulers.Schedulers.trampoline().
 */
public final class lpt2 extends DelegatingScheduler {

    static final lpt2 INSTANCE = new lpt2();

    lpt2() {
        super(io.reactivex.schedulers.Schedulers.trampoline());
    }

    /** instance() */
    public static lpt2 e() {
        return INSTANCE;
    }
}
