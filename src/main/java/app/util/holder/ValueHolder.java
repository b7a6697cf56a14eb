/*
 * Mutable generic holder pairing one value with start and end integers.
 */
package app.util.holder;

public class ValueHolder<T> {
    public int end;
    public int start;
    public T value;

    public ValueHolder(T value, int start, int end) {
        this.value = value;
        this.start = start;
        this.end = end;
    }
    
}
