/*
 * Generic RecyclerView holder that stores its parent and the bound item, with bind() saving the
 * item before calling the subclass's onBind. It also offers helpers that ask the parent's adapter
 * about neighbouring positions.
 */
package ui.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * General list viewholder
 */
public abstract class ListViewHolder<T> extends RecyclerView.ViewHolder {

    public ViewGroup parent;
    public T item;

    public ListViewHolder(ViewGroup parent, int layoutId) {
        // attachToRoot is false because RecyclerView adds the view itself.
        this(parent, LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
    }

    public ListViewHolder(ViewGroup parent, View itemView) {
        super(itemView);
        this.parent = parent;
    }

    public void bind(T item) {
        this.item = item;
        onBind(item);
    }

    public abstract void onBind(T item);

    public int getNextItemViewType() {
        if (parent != null && parent instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) parent).getAdapter();
            if (adapter == null) {
                return -1;
            }
            int count = adapter.getItemCount();
            int index = getAdapterPosition() + 1;
            // NO_POSITION (-1) becomes 0 and is rejected. For example, with 5 items, position 3
            // returns item 4's type and position 4 returns -1.
            if (index <= 0 || index >= count) {
                return -1;
            }
            return adapter.getItemViewType(index);
        }
        return -1;
    }

    public boolean isLastItem() {
        if (parent != null && parent instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) parent).getAdapter();
            if (adapter == null) {
                return false;
            }
            int count = adapter.getItemCount();
            int index = getAdapterPosition();
            // True for the final position or beyond; with no position (-1) on an empty adapter, -1
            // >= -1 also gives true.
            return index >= count - 1;
        }
        return false;
    }


}
