package collection2;

import java.util.Arrays;

/**
 * A small map kept in one array of key/value pairs: key i at array[2i], its value at array[2i+1],
 * in insertion order. Lookups compare keys with equals (null allowed). SafeHashMap adds the Map
 * views on top of it.
 */
public class ArrayBackedMap<K, V> {
    public Object[] array;
    public int size;

    public ArrayBackedMap() {
        this(0);
    }

    public ArrayBackedMap(int capacity) {
        array = new Object[Math.max(capacity, 0) << 1];
    }

    public ArrayBackedMap(ArrayBackedMap<K, V> other) {
        this(other == null ? 0 : other.size);
        if (other != null) {
            System.arraycopy(other.array, 0, array, 0, other.size << 1);
            size = other.size;
        }
    }

    public int indexOfKey(Object key) {
        for (int i = 0; i < size; i++) {
            Object k = array[i << 1];
            if (key == null ? k == null : key.equals(k)) {
                return i;
            }
        }
        return -1;
    }

    public int indexOfValue(Object value) {
        for (int i = 0; i < size; i++) {
            Object v = array[(i << 1) + 1];
            if (value == null ? v == null : value.equals(v)) {
                return i;
            }
        }
        return -1;
    }

    public void ensureCapacity(int capacity) {
        if (array.length < capacity << 1) {
            array = Arrays.copyOf(array, capacity << 1);
        }
    }

    @SuppressWarnings("unchecked")
    public K keyAt(int index) {
        return (K) array[index << 1];
    }

    @SuppressWarnings("unchecked")
    public V valueAt(int index) {
        return (V) array[(index << 1) + 1];
    }

    public V setValueAt(int index, V value) {
        V old = valueAt(index);
        array[(index << 1) + 1] = value;
        return old;
    }

    public V removeAt(int index) {
        V old = valueAt(index);
        System.arraycopy(array, (index + 1) << 1, array, index << 1, (size - index - 1) << 1);
        size--;
        array[size << 1] = null;
        array[(size << 1) + 1] = null;
        return old;
    }

    public V get(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? valueAt(index) : null;
    }

    public V put(K key, V value) {
        int index = indexOfKey(key);
        if (index >= 0) {
            return setValueAt(index, value);
        }
        if (array.length < (size + 1) << 1) {
            ensureCapacity(Math.max(4, size * 2));
        }
        array[size << 1] = key;
        array[(size << 1) + 1] = value;
        size++;
        return null;
    }

    public V remove(Object key) {
        int index = indexOfKey(key);
        return index >= 0 ? removeAt(index) : null;
    }

    public boolean containsKey(Object key) {
        return indexOfKey(key) >= 0;
    }

    public boolean containsValue(Object value) {
        return indexOfValue(value) >= 0;
    }

    public int size() {
        return size;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    public void clear() {
        Arrays.fill(array, null);
        size = 0;
    }
}
