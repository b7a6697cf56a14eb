/*
 * Holds one cached result of any type in a public, mutable data field.
 */
package app.cache;

public class CacheValue<T> {

    /**
     * Data of result
     */
    public T data;

    public T getData() {
        return data;
    }

    public void setData(final T data) {
        this.data = data;
    }
}
