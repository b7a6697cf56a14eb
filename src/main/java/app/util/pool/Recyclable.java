package app.util.pool;

/**
 * Implemented this interface and put the object to {@link PoolRegistry} after using it,
 * and the object can be reused.
 */
public interface Recyclable {
	/**
	 * reset for reuse
	 */
	void reset();
}
