package cj0;

import app.disposable.Disposable;

/**
 * Stand-in for RxJava's Observer under its shortened name. Callers write the subscription call
 * either as a(d) or as onSubscribe(d); each default hands on to the other.
 */
public interface com9<T> {

    default void a(Disposable d) {
        onSubscribe(d);
    }

    default void onSubscribe(Disposable d) {
        a(d);
    }

    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
