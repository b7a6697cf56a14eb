/*
 * Generic RecyclerView adapter that inflates one layout for every row, keeps the items in a shared
 * list and passes each item to the subclass's convert method for binding. onCreateViewHolder
 * builds a ViewHolder and, unless isItemClickable returns false for that view type, attaches click
 * and long-click listeners. These read the holder's adapter position when the event fires and
 * forward the item to the registered OnItemClickListener. addAll and clear change the list under
 * the lock and call notifyDataSetChanged while notifyOnChange is true.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Adapter</p>
 **/
public abstract class BaseAdapter2<T> extends RecyclerView.Adapter<ViewHolder> {

    // 布局ID
    public int layoutId;
    // 数据
    public List<T> data;
    // 上下文
    public Context context;
    // 点击事件
    public OnItemClickListener itemClickListener;
    // 锁
    public final byte[] lock = new byte[1];
    // notify on change option, default is true.
    public boolean notifyOnChange = true;

    /**
     * 构造函数
     *
     * @param context  上下文
     * @param layoutId 布局ID
     * @param data     数据
     */
    public BaseAdapter2(Context context, int layoutId, List<T> data) {
        // The list is stored by reference, so addAll and clear change the caller's list object
        // whenever one was passed in.
        this.context = context;
        this.layoutId = layoutId;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated into parent without attaching it, and -1 is stored as the holder's
        // view type; the real view type reaches only bindClickListeners.
        ViewHolder holder = ViewHolder.create(context, null, parent, layoutId, -1);
        // Listeners are set once per holder at creation, not on each bind, which is why they look
        // up the position when they fire.
        bindClickListeners(parent, holder, viewType);
        return holder;
    }


    /**
     * 绑定控件点击、长按点击事件
     */
    public void bindClickListeners(final ViewGroup parent, final ViewHolder holder, int viewType) {

        // holder与adapter绑定，考虑到复用，从holder的position获取点击位置
        if (!isItemClickable(viewType)) {
            // Returning here leaves the row with no click or long-click listener at all.
            return;
        }

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getItemClickListener(BaseAdapter2.this) != null) {
                    // A recycled holder may now show a different item, so the position is read at
                    // click time; -1 means the holder currently has no adapter position.
                    int position = getPosition(holder);
                    if (-1 == position) {
                        return;
                    }
                    // This drops clicks on a list that shrank after layout: with 3 items and
                    // position 3, nothing is called instead of get throwing.
                    if (data != null && data.size() > position && data.size() > 0 && position >= 0) {
                        getItemClickListener(BaseAdapter2.this).onItemClick(parent, v, data.get(position), position);
                    }
                }
            }
        });
        holder.getItemView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (getItemClickListener(BaseAdapter2.this) != null) {
                    // The long-click path has no separate -1 check; position >= 0 below rejects
                    // it, and the method then returns false so the event is not consumed.
                    int position = getPosition(holder);
                    if (data != null && data.size() > position && data.size() > 0 && position >= 0) {
                        // The listener's return value decides whether the long click is consumed.
                        return getItemClickListener(BaseAdapter2.this).onItemLongClick(parent, v, data.get(position), position);
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Binding is skipped for a position past the end of the list.
        if (position >= data.size()) {
            return;
        }
        // The bind position is written into the holder's viewType field, replacing the -1 set at
        // creation.
        holder.setViewType(position);
        convert(holder, data.get(position));
    }

    @Override
    public int getItemCount() {
        if (data != null) {
            return data.size();
        }
        return 0;
    }

    /**
     * Override this method to conver the views data within each item
     *
     * @param holder ViewHolder of each item
     * @param item   data item
     */
    public abstract void convert(ViewHolder holder, T item);


    /**
     * 内部条目是否可被点击，默认皆可点击，如果没有点击事件，则建议返回false
     *
     * @param itemType 布局类型
     * @return 会在onBindViewHolder之前便调用此方法
     */
    public boolean isItemClickable(int itemType) {
        // This runs once when a holder is created, not on each bind. Override it to return false
        // for view types that need no listeners.
        return true;
    }

    /**
     * 点击监听
     *
     * @param adapter adapter
     * @return 点击监听
     */
    public static OnItemClickListener getItemClickListener(BaseAdapter2 adapter) {
        // The field is read on every call, so listeners attached earlier also see a listener that
        // is set or replaced later.
        return adapter.itemClickListener;
    }

    /**
     * 点击事件监听
     *
     * @param itemClickListener 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * 添加数据
     *
     * @param data 数据
     */
    public void addAll(List<T> data) {
        // Null or empty input returns before locking and never triggers a notify.
        if (data == null || data.isEmpty()) {
            return;
        }

        synchronized (lock) {
            // The list is created on demand, so an adapter built with null data can still receive
            // items.
            if (this.data == null) {
                this.data = new ArrayList<>();
            }
            this.data.addAll(data);
        }
        // The notify happens outside the lock; with notifyOnChange false, the caller must notify
        // the adapter itself.
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * 清楚数据
     */
    public void clear() {
        synchronized (lock) {
            // An empty or null list returns while still inside the lock, so no redundant
            // notifyDataSetChanged is issued.
            if (data == null || data.isEmpty()) {
                return;
            }
            data.clear();
        }
        if (notifyOnChange) {
            notifyDataSetChanged();
        }
    }

    /**
     * 设置{@link #addAll(List)}、{@link #clear()}修改数据后是否自动调用notifyDataSetChanged()，默认为true。
     *
     * @param notifyOnChange 为true时修改数据后自动调用notifyDataSetChanged()
     */
    public void setNotifyOnChange(boolean notifyOnChange) {
        this.notifyOnChange = notifyOnChange;
    }


    /**
     * 返回holder在adapter中的位置。
     *
     * @param holder ViewHolder
     * @return holder在adapter中的位置
     */
    public int getPosition(RecyclerView.ViewHolder holder) {
        // The result can be RecyclerView.NO_POSITION (-1) while the holder is not bound to an
        // adapter position; the click handlers rely on this.
        return holder.getAdapterPosition();
    }
}
