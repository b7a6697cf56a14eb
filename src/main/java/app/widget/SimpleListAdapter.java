/*
 * Base adapter that holds a list and one row layout. getView gets a recycled or new
 * ListItemHolder, passes it with the position and item to the subclass's bindView, and returns the
 * holder's row view.
 */
package app.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SimpleListAdapter<T> extends BaseAdapter {

    public Context context;
    public LayoutInflater inflater;
    public List<T> items;
    public boolean enabled = true;
    public int layoutId;
    public final byte[] lock = new byte[1];
    public SimpleListAdapter(Context context, final List<T> items, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
    }


    @Override
    public int getCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(final int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemHolder holder = ListItemHolder.get(context, convertView, parent, layoutId, position);
        bindView(holder, position, getItem(position));
        return holder.getConvertView();
    }

    /**
     * Must set every view it uses on each call, because a row is reused for other positions.
     */
    public abstract void bindView(final ListItemHolder holder, final int position, final T object);
}
