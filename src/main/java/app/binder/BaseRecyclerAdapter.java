package app.binder;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item binder of the MultiType list (recycler.BaseRecyclerAdapter) whose subclasses make their
 * view holder in onCreateHolder and fill it in onBindItem.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends recycler.BaseRecyclerAdapter<T, VH> {

    public abstract VH onCreateHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void onBindItem(VH holder, T model);

    @Override
    public VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return onCreateHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(VH holder, T item) {
        onBindItem(holder, item);
    }
}
