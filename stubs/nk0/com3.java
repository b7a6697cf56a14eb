package nk0;

import com.drakeet.multitype.ItemViewDelegate;

import java.util.List;

/**
 * Stand-in: the MultiType library's adapter (com.drakeet.multitype, served) under the shortened
 * name and method names the code uses: g registers a binder for a class, i sets the items.
 */
public class com3 extends com.drakeet.multitype.MultiTypeAdapter {

    public <T> void g(Class<T> itemClass, ItemViewDelegate<T, ?> binder) {
        register(itemClass, binder);
    }

    public void i(List<?> items) {
        setItems(items);
    }
}
