package app.reactive;

import app.disposable.Disposable;

/**
 * Receives the end of a completable: onSubscribe first, then one of onComplete or onError.
 */
public interface CompletableObserver {
    void onSubscribe(Disposable d);

    void onComplete();

    void onError(Throwable e);
}
