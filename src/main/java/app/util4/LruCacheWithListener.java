/*
 * An LruCache that forwards each entry removal to one optional listener, set after construction.
 */
package app.util4;

import android.util.LruCache;

//带cache更新监听回调的lru
public class LruCacheWithListener<K, V> extends LruCache<K, V> {
    public EntryRemovedListener<K, V> listener;

    public LruCacheWithListener(int maxSize) {
        super(maxSize);
    }

    public void setEntryRemovedListener(EntryRemovedListener<K, V> listener){
        this.listener = listener;
    }

    @Override
    public int sizeOf(K key, V value) {
        // LruCache's default size is 1 per entry, so maxSize counts entries unless this is
        // changed.
        return super.sizeOf(key, value);
    }

    @Override
    public void entryRemoved(boolean evicted, K key, V oldValue, V newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (listener != null){
            // LruCache calls this on eviction, remove and a replacing put; the evicted flag is not
            // passed on, and newValue is non-null only for a replacement.
            listener.onEntryRemoved(key, oldValue, newValue);
        }
    }

    public interface EntryRemovedListener<K, V>{
        void onEntryRemoved(K key, V oldValue, V newValue);
    }
}
