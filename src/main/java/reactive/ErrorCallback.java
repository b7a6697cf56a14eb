package reactive;

import app.disposable.Disposable;

/**
 * Receives a stream's events: onSubscribe first, then any number of onNext, then at most one of
 * onError or onComplete.
 */
public interface ErrorCallback<T> {
    void onSubscribe(Disposable d);

    void onNext(T value);

    void onError(Throwable e);

    void onComplete();
}
