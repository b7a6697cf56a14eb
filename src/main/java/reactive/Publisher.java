/*
 * Source that delivers items of type T to a registered Subscriber.
 */
package reactive;

public interface Publisher<T> {
    void subscribe(Subscriber<? super T> s);
}
