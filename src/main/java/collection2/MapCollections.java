package collection2;

import java.util.AbstractCollection;
import java.util.AbstractSet;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

/**
 * The live entry, key and value views of an index-addressed map: the map gives its size, the
 * entry slots (offset 0 the key, 1 the value) and its index, set and remove operations, and the
 * views read and write through them.
 */
public abstract class MapCollections<K, V> {

    public abstract int getSize();

    public abstract Object getEntry(int index, int offset);

    public abstract int indexOfKey(Object key);

    public abstract int indexOfValue(Object value);

    public abstract Map<K, V> getMap();

    public abstract void putEntry(K key, V value);

    public abstract V setValueAt(int index, V value);

    public abstract void removeAt(int index);

    public abstract void clearAll();

    public static <K, V> boolean removeAllHelper(Map<K, V> map, Collection<?> keys) {
        int before = map.size();
        for (Object key : keys) {
            map.remove(key);
        }
        return before != map.size();
    }

    /** Walks the indices; offset 0 gives keys, 1 values, -1 entries. */
    private final class IndexIterator<T> implements Iterator<T> {
        private final int offset;
        private int index;
        private boolean canRemove;

        IndexIterator(int offset) {
            this.offset = offset;
        }

        @Override
        public boolean hasNext() {
            return index < getSize();
        }

        @SuppressWarnings("unchecked")
        @Override
        public T next() {
            if (!hasNext()) {
                throw new NoSuchElementException();
            }
            int current = index++;
            canRemove = true;
            return (T) (offset < 0 ? new Entry(current) : getEntry(current, offset));
        }

        @Override
        public void remove() {
            if (!canRemove) {
                throw new IllegalStateException();
            }
            canRemove = false;
            removeAt(--index);
        }
    }

    private final class Entry implements Map.Entry<K, V> {
        private final int index;

        Entry(int index) {
            this.index = index;
        }

        @SuppressWarnings("unchecked")
        @Override
        public K getKey() {
            return (K) getEntry(index, 0);
        }

        @SuppressWarnings("unchecked")
        @Override
        public V getValue() {
            return (V) getEntry(index, 1);
        }

        @Override
        public V setValue(V value) {
            return setValueAt(index, value);
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) {
                return false;
            }
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return Objects.equals(getKey(), e.getKey()) && Objects.equals(getValue(), e.getValue());
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(getKey()) ^ Objects.hashCode(getValue());
        }
    }

    public Set<Map.Entry<K, V>> getEntrySet() {
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return new IndexIterator<>(-1);
            }

            @Override
            public int size() {
                return getSize();
            }

            @Override
            public void clear() {
                clearAll();
            }
        };
    }

    public Set<K> getKeySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return new IndexIterator<>(0);
            }

            @Override
            public int size() {
                return getSize();
            }

            @Override
            public boolean contains(Object key) {
                return indexOfKey(key) >= 0;
            }

            @Override
            public boolean remove(Object key) {
                int index = indexOfKey(key);
                if (index < 0) {
                    return false;
                }
                removeAt(index);
                return true;
            }

            @Override
            public void clear() {
                clearAll();
            }
        };
    }

    public Collection<V> getValues() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return new IndexIterator<>(1);
            }

            @Override
            public int size() {
                return getSize();
            }

            @Override
            public boolean contains(Object value) {
                return indexOfValue(value) >= 0;
            }

            @Override
            public void clear() {
                clearAll();
            }
        };
    }
}
