/*
 * Backs a RecyclerView with one list of items. Subclasses give a layout id per view type and build
 * the holder. This class inflates the layout, hands the click and long-click listeners to each new
 * holder, and binds the item at each position through the holder's bindItem. The item list is
 * never null after construction, so the count and bind paths read it directly.
 */
package app.adapter2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 简单的Adapter, 实现 getItemCount, bindViewHolder
 *
 * <p>
 * 用于非多种 itemView 的情况
 */
public abstract class BaseAdapter2<T, VH extends ItemViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> items;

    public OnItemLongClickListener longClickListener;
    public OnItemClickListener clickListener;

    // inflater 在首次创建 ViewHolder 时生成，之后复用
    public LayoutInflater inflater;

    public BaseAdapter2() {
        this(null);
    }

    /**
     * A null list is replaced by a fresh empty ArrayList. A non-null list is kept as the same
     * reference, so changes the caller makes to it show up here after a notify call.
     */
    public BaseAdapter2(List<T> items) {
        if (items != null) {
            this.items = items;
        } else {
            this.items = new ArrayList<>();
        }

    }

  
    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {

        // Created from the first parent's context and reused for every later holder.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        View itemView = inflater.inflate(getLayoutId(viewType), parent, false);
        VH viewHolder = createHolder(itemView, viewType);

        // Listeners are copied into the holder only here, so setting them after holders exist
        // reaches only holders created afterwards.
        viewHolder.setClickListener2(clickListener);
        viewHolder.setLongClickListener2(longClickListener);

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return ((items != null && items.size() > 0) ? items.size() : 0);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindItem(items.get(position), position);
    }

    public abstract int getLayoutId(int viewType);

    public abstract VH createHolder(View itemView, int viewType);

    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLongClickListener(OnItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    /** setClickListener under the name some callers use. */
    public void setOnItemClickListener(OnItemClickListener clickListener) {
        setClickListener(clickListener);
    }

    /** setLongClickListener under the name some callers use. */
    public void setOnItemLongClickListener(OnItemLongClickListener longClickListener) {
        setLongClickListener(longClickListener);
    }
}
