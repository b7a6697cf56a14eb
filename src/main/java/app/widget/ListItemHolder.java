/*
 * Pairs a list row view with its holder by storing the holder as the view's tag. This lets get
 * reuse a recycled row instead of inflating a new one.
 */
package app.widget;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ListItemHolder {

    public SparseArray<View> views;
    public int position;
    public Context context;
    public View convertView;
    public int layoutId;

    public ListItemHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        // Inflating against parent without attaching gives the row its XML layout params and
        // leaves adding it to the list view.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        convertView.setTag(this);
    }

    public static ListItemHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ListItemHolder(context, parent, layoutId, position);
        } else {
            // The tag must be a holder set by the constructor. layoutId is not checked here, so a
            // reused row keeps the layout it was first inflated with.
            ListItemHolder holder = (ListItemHolder) convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public View getConvertView() {
        return convertView;
    }

}
