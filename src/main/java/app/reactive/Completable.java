package app.reactive;

/**
 * A source that only completes or fails. subscribe hands the observer to subscribeActual, which
 * each operator implements.
 */
public abstract class Completable implements CompletableSource {
    @Override
    public final void subscribe(CompletableObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        subscribeActual(observer);
    }

    public abstract void subscribeActual(CompletableObserver observer);
}
