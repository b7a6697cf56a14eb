package v;

import androidx.collection.LongSparseArray;

/**
 * Stand-in for androidx.collection.LongSparseArray under its shortened name: each short member
 * hands on to the LongSparseArray method of the same role.
 */
public class prn<E> extends LongSparseArray<E> {

    /** size */
    public int m() {
        return size();
    }

    /** valueAt */
    public E n(int index) {
        return valueAt(index);
    }

    /** keyAt */
    public long i(int index) {
        return keyAt(index);
    }

    /** remove */
    public void k(long key) {
        remove(key);
    }

    /** get */
    public E f(long key) {
        return get(key);
    }

    /** put */
    public void j(long key, E value) {
        put(key, value);
    }
}
