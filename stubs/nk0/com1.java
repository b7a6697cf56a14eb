package nk0;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewDelegate;

/**
 * Stand-in: the MultiType library's item binder (com.drakeet.multitype, served) under the
 * shortened name and method names the code uses: f makes the view holder, d binds an item, a is
 * the adapter the binder is registered with.
 */
public abstract class com1<T, VH extends RecyclerView.ViewHolder> extends ItemViewDelegate<T, VH> {

    public abstract VH f(LayoutInflater inflater, ViewGroup parent);

    public abstract void d(VH holder, T item);

    public com.drakeet.multitype.MultiTypeAdapter a() {
        return getAdapter();
    }

    @Override
    public VH onCreateViewHolder(Context context, ViewGroup parent) {
        return f(LayoutInflater.from(context), parent);
    }

    @Override
    public void onBindViewHolder(VH holder, T item) {
        d(holder, item);
    }
}
