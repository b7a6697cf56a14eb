package cj0;

/**
 * Stand-in for RxJava's ObservableEmitter under its shortened name: hands each signal on to the
 * io.reactivex.ObservableEmitter that it wraps.
 */
public class com6<T> {

    public final io.reactivex.ObservableEmitter<T> emitter;

    public com6(io.reactivex.ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }

    public void onNext(T value) {
        emitter.onNext(value);
    }

    public void onError(Throwable error) {
        emitter.onError(error);
    }

    public void onComplete() {
        emitter.onComplete();
    }
}
