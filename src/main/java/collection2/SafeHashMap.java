/*
 * Exposes the array storage of ArrayBackedMap as a Map. The entry, key and value views all come
 * from one MapCollections helper created on first use. The helper reads from the flat array by
 * index and routes writes, removals and clears back to this map, so changes made through a view
 * reach the map. putAll requests capacity once before inserting.
 */
package collection2;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class SafeHashMap<K, V> extends ArrayBackedMap<K, V> implements Map<K, V> {
    /**
     * Null until a view is first requested, then reused by every later view call.
     */
    public MapCollections<K, V> mapCollections;

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        return getMapCollections().getEntrySet();
    }

    // Lazily creates the helper that backs the entry, key and value views
    public final MapCollections<K, V> getMapCollections() {
        if (this.mapCollections == null) {
            this.mapCollections = new MapCollections<K, V>() {
                @Override
                public int getSize() {
                    return SafeHashMap.this.size;
                }

                @Override
                public Object getEntry(int index, int offset) {
                    // Each index spans two slots of the array: index 3 with offset 1 reads
                    // array[7].
                    return SafeHashMap.this.array[(index << 1) + offset];
                }

                @Override
                public int indexOfKey(Object key) {
                    return SafeHashMap.this.indexOfKey(key);
                }

                @Override
                public int indexOfValue(Object value) {
                    return SafeHashMap.this.indexOfValue(value);
                }

                @Override
                public Map<K, V> getMap() {
                    return SafeHashMap.this;
                }

                @Override
                public void putEntry(K k, V v) {
                    SafeHashMap.this.put(k, v);
                }

                @Override
                public V setValueAt(int index, V value) {
                    return SafeHashMap.this.setValueAt(index, value);
                }

                @Override
                public void removeAt(int index) {
                    SafeHashMap.this.removeAt(index);
                }

                @Override
                public void clearAll() {
                    SafeHashMap.this.clear();
                }
            };
        }
        return this.mapCollections;
    }

    @Override
    public Set<K> keySet() {
        return getMapCollections().getKeySet();
    }

    @Override
    public Collection<V> values() {
        return getMapCollections().getValues();
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        // Capacity is requested for the current size plus the incoming count, even when some
        // incoming keys are already present and do not add entries.
        ensureCapacity(this.size + map.size());
        for (Map.Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    public SafeHashMap(int capacity) {
        super(capacity);
    }

    public SafeHashMap() {
    }

    public SafeHashMap(ArrayBackedMap otherSet) {
        super(otherSet);
    }

    /**
     * Delegates to MapCollections.removeAllHelper with this map and the given keys, returning its
     * result.
     */
    public boolean removeAllEntries(Collection<?> keys) {
        return MapCollections.removeAllHelper(this, keys);
    }
}
