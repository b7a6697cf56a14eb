/*
 * Declares adding a Listener and removing by Subscription2; Listener has no methods.
 */
package prinorix;

public interface ListenerRegistry {
	public interface Listener {
		
	}
	
	public void addListener(Listener Listener);
	
	public void removeListener(Subscription2 subscription);
}
