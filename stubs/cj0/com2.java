package cj0;

import java.util.concurrent.TimeUnit;

import app.disposable.Disposable;
import app.function.ThrowingConsumer;
import app.function.ThrowingFunction;
import app.function.ThrowingPredicate;
import reactive.Subscription2;

/**
 * Stand-in for RxJava's Flowable under its shortened name: each member hands on to
 * io.reactivex.Flowable, under the names that the callers use.
 */
public class com2<T> {

    public final io.reactivex.Flowable<T> flowable;

    public com2(io.reactivex.Flowable<T> flowable) {
        this.flowable = flowable;
    }

    /** interval */
    public static com2<Long> h(long initialDelay, long period, TimeUnit unit, lpt1 scheduler) {
        return new com2<>(io.reactivex.Flowable.interval(initialDelay, period, unit, scheduler));
    }

    /** just */
    public static <T> com2<T> i(T value) {
        return new com2<>(io.reactivex.Flowable.just(value));
    }

    /** doOnSubscribe */
    public com2<T> d(ThrowingConsumer<? super Subscription2> onSubscribe) {
        return new com2<>(flowable.doOnSubscribe(s -> onSubscribe.accept(new Subscription2() {
            @Override
            public void cancel() {
                s.cancel();
            }

            @Override
            public void request(long n) {
                s.request(n);
            }
        })));
    }

    /** filter */
    public com2<T> e(ThrowingPredicate<? super T> predicate) {
        return new com2<>(flowable.filter(predicate::test));
    }

    /** flatMapSingle */
    public <R> com2<R> f(ThrowingFunction<? super T, ? extends lpt4<? extends R>> mapper) {
        return new com2<>(flowable.flatMapSingle(t -> lpt2.rx(mapper.apply(t))));
    }

    /** map */
    public <R> com2<R> j(ThrowingFunction<? super T, ? extends R> mapper) {
        return new com2<>(flowable.map(mapper::apply));
    }

    /** observeOn */
    public com2<T> k(lpt1 scheduler) {
        return new com2<>(flowable.observeOn(scheduler));
    }

    /** onErrorReturn */
    public com2<T> q(ThrowingFunction<? super Throwable, ? extends T> valueOnError) {
        return new com2<>(flowable.onErrorReturn(valueOnError::apply));
    }

    /** subscribe(onNext) */
    public Disposable r(ThrowingConsumer<? super T> onNext) {
        return com5.app(flowable.subscribe(onNext::accept));
    }

    /** subscribeOn */
    public com2<T> v(lpt1 scheduler) {
        return new com2<>(flowable.subscribeOn(scheduler));
    }
}
