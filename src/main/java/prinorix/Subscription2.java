/*
 * An interface with no methods, taken by ListenerRegistry.removeListener.
 */
package prinorix;

public interface Subscription2 {

}
