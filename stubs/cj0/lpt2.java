package cj0;

import app.disposable.Disposable;
import app.function.ThrowingConsumer;
import app.function.ThrowingFunction;

/**
 * Stand-in for RxJava's Single under its shortened name (also reached as ObservableCall): each
 * member hands on to io.reactivex.Single, under the names that the callers use.
 */
public class lpt2<T> implements lpt4<T> {

    public final io.reactivex.Single<T> single;

    public lpt2(io.reactivex.Single<T> single) {
        this.single = single;
    }

    /** just */
    public static <T> lpt2<T> e(T value) {
        return new lpt2<>(io.reactivex.Single.just(value));
    }

    /** doOnError */
    public lpt2<T> b(ThrowingConsumer<? super Throwable> onError) {
        return new lpt2<>(single.doOnError(onError::accept));
    }

    /** doOnSuccess, which some callers name doOnNext */
    public lpt2<T> doOnNext(ThrowingConsumer<? super T> onSuccess) {
        return new lpt2<>(single.doOnSuccess(onSuccess::accept));
    }

    /** map */
    public <R> lpt2<R> f(ThrowingFunction<? super T, ? extends R> mapper) {
        return new lpt2<>(single.map(mapper::apply));
    }

    /** observeOn */
    public lpt2<T> g(lpt1 scheduler) {
        return new lpt2<>(single.observeOn(scheduler));
    }

    public lpt2<T> observeOn(lpt1 scheduler) {
        return g(scheduler);
    }

    /** onErrorReturn */
    public lpt2<T> h(ThrowingFunction<? super Throwable, ? extends T> valueOnError) {
        return new lpt2<>(single.onErrorReturn(valueOnError::apply));
    }

    /** subscribe(onSuccess, onError) */
    public Disposable i(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        return com5.app(single.subscribe(onSuccess::accept, onError::accept));
    }

    public Disposable subscribe(ThrowingConsumer<? super T> onSuccess, ThrowingConsumer<? super Throwable> onError) {
        return i(onSuccess, onError);
    }

    /** subscribeOn */
    public lpt2<T> k(lpt1 scheduler) {
        return new lpt2<>(single.subscribeOn(scheduler));
    }

    public lpt2<T> subscribeOn(lpt1 scheduler) {
        return k(scheduler);
    }

    /** An lpt4 is an lpt2 or a subclass of it. */
    static <T> io.reactivex.Single<T> rx(lpt4<T> source) {
        return ((lpt2<T>) source).single;
    }
}
