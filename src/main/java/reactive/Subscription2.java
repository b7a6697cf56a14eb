/*
 * Handle passed to Subscriber.onSubscribe, offering cancel and a request with a long count.
 */
package reactive;

public interface Subscription2 {
    void cancel();
    void request(long n);
}
