package reactive;

import app.disposable.Disposable;

/**
 * Receives a single result: onSubscribe first, then one of onSuccess or onError.
 */
public interface AddViewHolder<T> {
    void onSubscribe(Disposable d);

    void onSuccess(T value);

    void onError(Throwable e);
}
