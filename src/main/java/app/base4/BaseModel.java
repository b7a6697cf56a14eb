/*
 * Base for the cashier's JSON-backed models. Each model keeps its raw reply text in text, and
 * toString prefers that text. The Sortable contract and sortItems order lists by an integer key,
 * smallest first.
 */
package app.base4;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import util.StringUtils2;

public abstract class BaseModel extends JsonHelper {
    public interface Sortable {
        int sortKey();
    }

    /**
     * Subtracts the keys, so keys 3 and 1 give 2 and the item with key 1 comes first.
     */
    public static final Comparator<Sortable> SORT_BY_KEY = new Comparator<Sortable>() {
        @Override
        public int compare(Sortable a, Sortable b) {
            return a.sortKey() - b.sortKey();
        }
    };

    /**
     * Sorts the given list in place and returns that same list. A null list gives a new empty
     * list, and lists of zero or one item come back untouched.
     */
    public static <T extends Sortable> List<T> sortItems(final List<T> src) {
        if (src == null) {
            return new ArrayList<T>(1);
        }
        if (src.isEmpty() || (src.size() == 1)) {
            return src;
        }

        Collections.sort(src, SORT_BY_KEY);
        return src;
    }

    public String text = "";

    @Override
    public String toString() {
        if (StringUtils2.isEmpty(text)) {
            return super.toString();
        }
        return text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
