package nk0;

import com.drakeet.multitype.ItemViewDelegate;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in: the MultiType library's adapter (com.drakeet.multitype, served) under the shortened
 * name and method names the code uses: g registers a binder for a class, i sets the items, c gives
 * the list that the adapter shows (the one handed to i, so callers may change it in place).
 */
public class com3 extends com.drakeet.multitype.MultiTypeAdapter {

    {
        // A list of its own from the start, so that c() can be cleared before the first i().
        setItems(new ArrayList<>());
    }

    public <T> void g(Class<T> itemClass, ItemViewDelegate<T, ?> binder) {
        register(itemClass, binder);
    }

    public void i(List<?> items) {
        setItems(items);
    }

    @SuppressWarnings("unchecked")
    public List<Object> c() {
        return getItems();
    }
}
