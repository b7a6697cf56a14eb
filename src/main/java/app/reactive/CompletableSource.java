package app.reactive;

/** Something that a CompletableObserver subscribes to. */
public interface CompletableSource {
    void subscribe(CompletableObserver observer);
}
