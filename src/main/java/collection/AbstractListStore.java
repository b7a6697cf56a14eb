/*
 * Keeps a list of items identified by the string key that the subclass returns from keyOf, with
 * upsert, lookup and removal by key. Lookups scan the list from the start through indexOfKey,
 * getAt and keyOf, so they take time in proportion to the list size. addOrReplace, clearItems,
 * removeItems and removeByKeys are synchronized on the store. removeByKeys turns keys into items
 * with findByKey and then hands them to removeItems.
 */
package collection;

import java.util.ArrayList;
import java.util.List;

public abstract  class AbstractListStore<T> implements KeyProvider<T> {

    /**
     * Backing list; getItems returns this same list, while copyItems returns a new list holding
     * the same items.
     */
    public ArrayList<T> items = new ArrayList();

    public synchronized void addOrReplace(List<T> newItems) {
        if (newItems != null && newItems.size() != 0) {
            for (int i = 0; i < newItems.size(); ++i) {
                T newItem = newItems.get(i);
                // Each item is matched against the list as it stands at that moment, so duplicates
                // in one call collapse: with an empty store and newItems [A1, A2] sharing key "a",
                // A1 is appended at index 0 and A2 then replaces it, leaving [A2].
                int index = this.indexOfKey(this.keyOf(newItem));
                if (index == -1) {
                    this.items.add(newItem);
                } else {
                    this.replaceAt(index, newItem);
                }
            }

        }
    }

    public synchronized void clearItems() {
        this.items.clear();
    }

    public boolean contains(T item) {
        if (item == null) {
            return false;
        } else {
            String key = this.keyOf(item);

            for (int i = 0; i < this.size(); ++i) {
                String otherKey = this.keyOf(this.getAt(i));
                // keyOf must return a non-null key for every stored item, because equals is called
                // on the stored item's key.
                if (otherKey.equals(key)) {
                    return true;
                }
            }

            return false;
        }
    }

    public synchronized void removeItems(List<T> removedItems) {
        this.items.removeAll(removedItems);
    }

    public synchronized void removeByKeys(List<String> keys) {
        if (keys != null && keys.size() != 0) {
            // Keys with no match are skipped; the items found are removed together by removeItems,
            // which relies on removeAll and so on equals(), not on keys.
            ArrayList toRemove = new ArrayList();

            for (int i = 0; i < keys.size(); ++i) {
                T info = this.findByKey(keys.get(i));
                if (info != null) {
                    toRemove.add(info);
                }
            }

            this.removeItems(toRemove);
        }
    }

    public T getAt(int index) {
        // Returns null for an empty list or for an index at or past the size.
        return this.items != null && !this.items.isEmpty() && index < this.items.size() ? this.items.get(index) : null;
    }

    public T findByKey(String key) {
        int index = this.indexOfKey(key);
        // A missing key gives null rather than an exception.
        return index != -1 ? this.getAt(index) : null;
    }

    public int indexOfKey(String key) {
        for (int i = 0; i < this.size(); ++i) {
            String otherKey = this.keyOf(this.getAt(i));
            if (otherKey.equals(key)) {
                return i;
            }
        }

        return -1;
    }

    public List<T> copyItems() {
        return new ArrayList(this.items);
    }

    public List<T> getItems() {
        return this.items;
    }

    public void replaceAt(int index, T item) {
        this.items.set(index, item);
    }

    public int size() {
        return this.items.size();
    }
}
