/*
 * Keeps a sorted set of names and a list copy of it that is built on demand. Every method locks
 * the same object, so a change and a rebuild of the copy cannot overlap.
 */
package app.jobqueue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeSet;

public class SortedNameSet {
    public final TreeSet<String> sortedNames = new TreeSet<>();
    // Cached copy of sortedNames, dropped whenever the set changes
    public ArrayList<String> cachedNames;

    public synchronized void add(String name) {
        // The copy is dropped only when the set really changes, so adding a name that is already
        // there keeps it.
        if (sortedNames.add(name)) {
            cachedNames = null;
        }
    }

    public synchronized Collection<String> snapshot() {
        // The list is rebuilt once after each change, and each caller gets that same list object
        // until the next change.
        if (cachedNames == null) {
            cachedNames = new ArrayList<>(sortedNames);
        }
        return cachedNames;
    }

    public synchronized void remove(String name) {
        if (sortedNames.remove(name)) {
            cachedNames = null;
        }
    }
}
