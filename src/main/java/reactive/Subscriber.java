/*
 * Consumer for Publisher: receives a Subscription2, T items, errors and completion.
 */
package reactive;

public interface Subscriber<T> {
    void onSubscribe(Subscription2 s);
    void onNext(T t);
    void onError(Throwable t);
    void onComplete();
}
