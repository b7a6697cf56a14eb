/*
 * Supplies the string key that AbstractListStore uses to identify and match items.
 */
package collection;

public interface KeyProvider<T> {
    String keyOf(T instance);
}
