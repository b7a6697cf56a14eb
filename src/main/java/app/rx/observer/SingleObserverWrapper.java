/*
 * Forwards success and error to a downstream observer, while the upstream Disposable goes into a
 * reference shared with the creator instead of being passed downstream.
 */
package app.rx.observer;

import app.disposable.Disposable;
import app.internal.DisposableHelper;
import reactive.AddViewHolder;

import java.util.concurrent.atomic.AtomicReference;

public final class SingleObserverWrapper<T> implements AddViewHolder<T> {

    public final AtomicReference<Disposable> upstreamRef;
    public final AddViewHolder<? super T> downstream;

    public SingleObserverWrapper(AtomicReference<Disposable> upstreamRef, AddViewHolder<? super T> downstream) {
        this.upstreamRef = upstreamRef;
        this.downstream = downstream;
    }

    @Override
    public void onError(Throwable e) {
        downstream.onError(e);
    }

    @Override
    public void onSubscribe(Disposable d) {
        // downstream.onSubscribe is never called here; d is stored in the creator's upstreamRef
        // through DisposableHelper.replace.
        DisposableHelper.replace(upstreamRef, d);
    }

    @Override
    public void onSuccess(T t) {
        downstream.onSuccess(t);
    }
}
