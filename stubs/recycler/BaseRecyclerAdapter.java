package recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

/**
 * Stand-in: the name under which the code uses the MultiType library's item binder
 * (com.drakeet.multitype, served). Subclasses make and bind one item type's view holder, under
 * one of three namings: onCreateViewHolder/onBindViewHolder (the library's), createViewHolder/
 * bindViewHolder or createItemHolder/bindItemHolder; each default hands on to the next, and a
 * subclass overrides one of them.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    @Override
    public VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    public VH createViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createItemHolder(inflater, parent);
    }

    public VH createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        throw new UnsupportedOperationException(getClass().getName() + " makes no view holder");
    }

    @Override
    public void onBindViewHolder(VH holder, T item) {
        bindViewHolder(holder, item);
    }

    public void bindViewHolder(VH holder, T item) {
        bindItemHolder(holder, item);
    }

    public void bindItemHolder(VH holder, T item) {
    }
}
