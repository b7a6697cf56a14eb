package app.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An item binder of the MultiType list (recycler.BaseRecyclerAdapter) whose subclasses make their
 * view holder in createHolder and fill it in bindHolder.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends recycler.BaseRecyclerAdapter<T, VH> {

    public abstract VH createHolder(LayoutInflater inflater, ViewGroup parent);

    public abstract void bindHolder(VH holder, T item);

    @Override
    public VH onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        return createHolder(inflater, parent);
    }

    @Override
    public void onBindViewHolder(VH holder, T item) {
        bindHolder(holder, item);
    }
}
