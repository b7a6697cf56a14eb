package recycler;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A list adapter that keeps the item list handed to setItemList and gives each item to the binder
 * registered for its class (or the nearest superclass registered), as the Mine tab's
 * app.mine.tool.MineToolAdapter fills it.
 */
public class TypedItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<?> itemList = Collections.emptyList();
    private final List<Class<?>> classes = new ArrayList<>();
    private final List<ItemViewDelegate<?, ?>> binders = new ArrayList<>();

    public void setItemList(List<?> items) {
        itemList = items == null ? Collections.emptyList() : items;
    }

    /** A class registered again gets the new binder. */
    public <T> void register(Class<T> itemClass, ItemViewDelegate<T, ?> binder) {
        int index = classes.indexOf(itemClass);
        if (index >= 0) {
            binders.set(index, binder);
        } else {
            classes.add(itemClass);
            binders.add(binder);
        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class<?> type = itemList.get(position).getClass();
        int index = classes.indexOf(type);
        for (int i = 0; classes.indexOf(type) < 0 && i < classes.size(); i++) {
            if (classes.get(i).isAssignableFrom(type)
                    && (index < 0 || classes.get(index).isAssignableFrom(classes.get(i)))) {
                index = i;
            }
        }
        if (index < 0) {
            throw new IllegalStateException("no binder registered for " + type.getName());
        }
        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return binders.get(viewType).onCreateViewHolder(parent.getContext(), parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewDelegate<Object, RecyclerView.ViewHolder>) binders.get(holder.getItemViewType()))
                .onBindViewHolder(holder, itemList.get(position));
    }
}
