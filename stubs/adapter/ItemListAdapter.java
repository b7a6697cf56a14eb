package adapter;

import java.util.List;

/**
 * Stand-in: the name under which the code uses the MultiType library's adapter over a list of
 * items (com.drakeet.multitype, served); a subclass may take over setItems to diff the new list.
 */
public class ItemListAdapter extends com.drakeet.multitype.MultiTypeAdapter {

    public ItemListAdapter(List<?> items) {
        super(items);
    }

    @Override
    public List<Object> getItems() {
        return super.getItems();
    }

    @Override
    public void setItems(List<?> items) {
        super.setItems(items);
    }
}
