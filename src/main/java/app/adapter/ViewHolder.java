/*
 * Holds one row view, caches child lookups by ID, and stores itself as the row view's tag so
 * create can recover it from an existing view. When no view is given, create inflates layoutId and
 * records that layout in itemType; otherwise it returns the holder already tagged on the view.
 * getView fills the SparseArray on first use, so each found ID is searched only once per holder.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {

    public Context context;

    public View itemView;

    public int viewType;

    public int itemType;

    public SparseArray<View> views;

    public ViewHolder(Context context, View itemView, ViewGroup parent, int viewType) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        this.viewType = viewType;
        this.views = new SparseArray<>();
        itemView.setTag(this);
    }

    public static ViewHolder create(Context context, View itemView, ViewGroup parent, int layoutId, int viewType) {
        if (itemView == null) {
            itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            ViewHolder holder = new ViewHolder(context, itemView, parent, viewType);
            holder.itemType = layoutId;
            return holder;
        } else {
            // The given view must come from this class, because its tag is cast to ViewHolder;
            // layoutId is ignored on this path.
            ViewHolder holder = (ViewHolder) itemView.getTag();
            holder.viewType = viewType;
            return holder;
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An ID that is not found stores null, so later calls search for it again.
            views.put(viewId, view);
        }
        // The cast is unchecked: the caller's expected type must match the real view, or a
        // ClassCastException follows at the call site.
        return (T) view;
    }

    public ViewHolder setText2(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public View getItemView() {
        return itemView;
    }

    public int getItemType() {
        return itemType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
