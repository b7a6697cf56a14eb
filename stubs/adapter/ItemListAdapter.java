package adapter;

import java.util.List;

/**
 * Stand-in: the name under which the code uses the MultiType library's adapter over a list of
 * items (com.drakeet.multitype, served); a subclass may take over the items property to diff the
 * new list.
 */
public class ItemListAdapter extends com.drakeet.multitype.MultiTypeAdapter {

    public ItemListAdapter(List<?> items) {
        super(items);
    }
}
