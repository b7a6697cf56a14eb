package reactive;

/** The completable observer under the name that app.rx.observer uses. */
public interface CompletionObserver extends app.reactive.CompletableObserver {
}
