package internalutil;

import io.reactivex.internal.util.OpenHashSet;

/**
 * Stand-in for RxJava's OpenHashSet under the name that the project uses; hands on to it.
 */
public final class KeySet<T> {

    private final OpenHashSet<T> set = new OpenHashSet<>();

    public boolean add(T value) {
        return set.add(value);
    }

    public boolean remove(T value) {
        return set.remove(value);
    }

    /** The backing table: empty slots are null. */
    public Object[] keys() {
        return set.keys();
    }
}
