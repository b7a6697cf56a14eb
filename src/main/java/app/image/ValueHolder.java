/*
 * Mutable box holding one value of any type, which may be null.
 */
package app.image;

public class ValueHolder<T> {
    public T value;

    public T getValue() {
        return this.value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
