package recycler;

import com.drakeet.multitype.ItemViewDelegate;

/**
 * Stand-in: the name under which the code uses the MultiType library's adapter
 * (com.drakeet.multitype, served), which shows each item with the binder registered for its class.
 */
public class MultiTypeAdapter extends com.drakeet.multitype.MultiTypeAdapter {

    /** register under the name that com/iqiyi/ishow/search/NewSearchFragment calls. */
    public <T> void registerBinder(Class<T> itemClass, ItemViewDelegate<T, ?> binder) {
        register(itemClass, binder);
    }
}
