/*
 * Turns taps and long presses on its item view into calls to the listeners the adapter assigns,
 * reporting the holder's layout position, and gives subclasses a bind hook. The adapter calls
 * bindItem, which passes through onBind to bind, so a subclass may override any of the three. By
 * default bind does nothing.
 */
package app.adapter2;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder<T, E> extends RecyclerView.ViewHolder {
    public T data;
    public Context context;
    public String tag = getClass().getSimpleName();// 获取实现类的类名

    public OnItemLongClickListener longClickListener2;
    public OnItemClickListener clickListener2;

    public ItemViewHolder(View itemView) {
        this(itemView, null);
    }

    public ItemViewHolder(View itemView, final T data) {
        super(itemView);
        this.context = itemView.getContext();
        this.data = data;

        // Both listeners are set once here and read the current listener fields when the event
        // happens, so the adapter can assign listeners after construction.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatchClick();
            }
        });

        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return dispatchLongClick();
            }
        });

    }

    /**
     * 绑定条目数据
     *
     * @param data 绑定的数据
     */
    public void onBind(E data) {
        bind(data);
    }

    /** The name under which the chat cells bind their item. */
    public void bind(E data) {
    }

    public void bindItem(E data, int position) {
        onBind(data);
    }

    public void setClickListener2(OnItemClickListener clickListener) {
        this.clickListener2 = clickListener;
    }

    public void setLongClickListener2(OnItemLongClickListener longClickListener2) {
        this.longClickListener2 = longClickListener2;
    }

    public void dispatchClick() {
        if (clickListener2 != null) {
            clickListener2.onItemClick(this, itemView, getLayoutPosition());
        }
    }

    public boolean dispatchLongClick() {
        // Returns false when no long-click listener is set, leaving the long press unconsumed.
        return longClickListener2 != null && longClickListener2.onItemLongClick(this, itemView, getLayoutPosition());
    }

    @Override
    public String toString() {
        return tag + " : adapter:" + (data == null ? "null" : data.getClass().getSimpleName());
    }

}
