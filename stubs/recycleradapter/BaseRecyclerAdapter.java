package recycleradapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in: the MultiType library's item binder (com.drakeet.multitype, served; recycler.BaseRecyclerAdapter
 * holds it) under the naming onCreateItem/onBindItem that a subclass overrides.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends recycler.BaseRecyclerAdapter<T, VH> {

    @Override
    public VH createItemHolder(LayoutInflater inflater, ViewGroup parent) {
        return onCreateItem(inflater, parent);
    }

    @Override
    public void bindItemHolder(VH holder, T item) {
        onBindItem(holder, item);
    }

    public abstract VH onCreateItem(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindItem(VH holder, T item);
}
