package cj0;

import java.util.concurrent.TimeUnit;

import app.disposable.Disposable;
import app.function.ThrowingConsumer;
import app.function.ThrowingFunction;

/**
 * Stand-in for RxJava's Observable under its shortened name (also reached as DownloadObservable):
 * each member hands on to io.reactivex.Observable, under the names that the callers use.
 */
public class com5<T> implements com8<T> {

    public final io.reactivex.Observable<T> observable;

    public com5(io.reactivex.Observable<T> observable) {
        this.observable = observable;
    }

    /** create */
    public static <T> com5<T> e(com7<T> source) {
        return new com5<>(io.reactivex.Observable.create(emitter -> source.a(new com6<>(emitter))));
    }

    public static <T> com5<T> create(com7<T> source) {
        return e(source);
    }

    /** fromIterable */
    public static <T> com5<T> o(Iterable<? extends T> items) {
        return new com5<>(io.reactivex.Observable.fromIterable(items));
    }

    /** zip */
    public static <T1, T2, R> com5<R> H(com8<? extends T1> first, com8<? extends T2> second, hj0.con<? super T1, ? super T2, ? extends R> zipper) {
        return new com5<>(io.reactivex.Observable.zip(rx(first), rx(second), zipper::a));
    }

    /** doOnError */
    public com5<T> i(ThrowingConsumer<? super Throwable> onError) {
        return new com5<>(observable.doOnError(onError::accept));
    }

    /** flatMap */
    public <R> com5<R> k(ThrowingFunction<? super T, ? extends com8<? extends R>> mapper) {
        return new com5<>(observable.flatMap(t -> rx(mapper.apply(t))));
    }

    /** map */
    public <R> com5<R> q(ThrowingFunction<? super T, ? extends R> mapper) {
        return new com5<>(observable.map(mapper::apply));
    }

    /** observeOn */
    public com5<T> r(lpt1 scheduler) {
        return new com5<>(observable.observeOn(scheduler));
    }

    public com5<T> observeOn(lpt1 scheduler) {
        return r(scheduler);
    }

    /** retry */
    public com5<T> t() {
        return new com5<>(observable.retry());
    }

    /** subscribeOn */
    public com5<T> E(lpt1 scheduler) {
        return new com5<>(observable.subscribeOn(scheduler));
    }

    public com5<T> subscribeOn(lpt1 scheduler) {
        return E(scheduler);
    }

    /** throttleFirst: the first item of each window passes, the rest of that window is dropped */
    public com5<T> F(long window, TimeUnit unit) {
        return new com5<>(observable.throttleFirst(window, unit));
    }

    public com5<T> debounce(long timeout, TimeUnit unit) {
        return new com5<>(observable.debounce(timeout, unit));
    }

    /** subscribe with no callbacks */
    public Disposable z() {
        return app(observable.subscribe());
    }

    /** subscribe(onNext, onError) */
    public Disposable B(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        return app(observable.subscribe(onNext::accept, onError::accept));
    }

    public Disposable subscribe(ThrowingConsumer<? super T> onNext) {
        return app(observable.subscribe(onNext::accept));
    }

    public Disposable subscribe(ThrowingConsumer<? super T> onNext, ThrowingConsumer<? super Throwable> onError) {
        return B(onNext, onError);
    }

    /** subscribe(Observer) */
    @Override
    public void c(com9<? super T> observer) {
        observable.subscribe(new io.reactivex.Observer<T>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                observer.a(app(d));
            }

            @Override
            public void onNext(T t) {
                observer.onNext(t);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(e);
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }

    public void subscribe(com9<? super T> observer) {
        c(observer);
    }

    /** A com8 is a com5 or a subclass of it. */
    static <T> io.reactivex.Observable<T> rx(com8<T> source) {
        return ((com5<T>) source).observable;
    }

    static Disposable app(io.reactivex.disposables.Disposable d) {
        return new Disposable() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }

    static io.reactivex.disposables.Disposable rx(Disposable d) {
        return new io.reactivex.disposables.Disposable() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        };
    }
}
