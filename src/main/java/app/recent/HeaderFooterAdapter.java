/*
 * A RecyclerView adapter base that shows a list of items, optionally preceded by one header row
 * and followed by one footer row. The list enabledTypes records which row kinds are switched on.
 * getItemCount and getItemViewType work out the number and kind of rows from the item count plus
 * those types. onBindViewHolder sends each row to the matching bind method and moves item
 * positions back past the header. onCreateViewHolder inflates the layout ids that subclasses
 * return, and falls back to an empty item holder when that fails.
 */
package app.recent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<VH> implements View.OnClickListener {

    /**
     * Held by reference from the constructor, so outside changes to this list change what
     * getItemCount reports.
     */
    public List<T> items;

    public Context context;

    /**
     * The three kinds are kept distinct (0, 1, -1) so that they can be stored together in
     * enabledTypes and used as switch labels.
     */
    public final int TYPE_HEADER = 0;

    public final int TYPE_ITEM = 1;

    public final int TYPE_FOOTER = -1;

    public OnItemClickListener<T> listener;

    /**
     * After construction this always holds TYPE_ITEM, so its size minus one is the number of extra
     * header or footer rows.
     */
    public final ArrayList<Integer> enabledTypes = new ArrayList<>();

    public HeaderFooterAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
        // The item kind is always on, and getItemCount subtracts one for it.
        addType(TYPE_ITEM);
    }

    /**
     * Duplicates are ignored, so turning the header on twice still adds only one row.
     */
    public void addType(int type) {
        if (enabledTypes != null && !enabledTypes.contains(type)) {
            enabledTypes.add(type);
        }
    }

    @Override
    public int getItemCount() {
        int count;
        // Example: 5 items with header enabled gives types {ITEM, HEADER}, so 5 + 2 - 1 = 6 rows.
        if (items != null && enabledTypes != null) {
            // the item type itself takes no extra row
            count = items.size() + enabledTypes.size() - 1;
        } else if (items != null && enabledTypes == null) {
            count = items.size();
        } else if (items == null && enabledTypes != null) {
            count = enabledTypes.size();
        } else {
            count = 0;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // The header can only take row 0, and any row that is neither header nor footer counts as
        // an item.
        if (enabledTypes.contains(TYPE_HEADER) && position == 0) {
            return TYPE_HEADER;
        } else if (enabledTypes.contains(TYPE_FOOTER) && items != null && enabledTypes != null && position == (items.size() + enabledTypes.size() - 2)) {
            // The footer sits at items.size() + enabledTypes.size() - 2, the last row. With 5
            // items and types {ITEM, HEADER, FOOTER}, that is 5 + 3 - 2 = 6, the last row of 7.
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        try {
            int actualPosition = position;
            switch (getItemViewType(position)) {
                case TYPE_HEADER:
                    onBindHeaderViewHolder(holder, position);
                    break;

                case TYPE_FOOTER:
                    onBindFooterViewHolder(holder, position);
                    break;

                case TYPE_ITEM:
                    // With a header, adapter row 1 becomes item index 0, so subclasses always
                    // receive an index into items.
                    actualPosition = enabledTypes.contains(TYPE_HEADER) ? position - 1 : position;
                    onBindItemViewHolder(holder, actualPosition);
                    break;
            }
        } catch (Exception e) {
            // Any failure in a subclass bind is printed and the row is left as it was.
            e.printStackTrace();
        }
    }

    public abstract void onBindHeaderViewHolder(VH holder, int position);

    public abstract void onBindItemViewHolder(VH holder, int position);

    /**
     * Empty by default, so a footer needs only this override when its content is static.
     */
    public void onBindFooterViewHolder(VH holder, int position) {

    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            try {
                // The view's tag is passed on as the item, so whoever sets this as a click
                // listener must tag the view with its row's item first.
                listener.onItemClick(v, (T) v.getTag());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, T item);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutRes = 0;
        View view = null;
        VH vh = null;
        try {
            switch (viewType) {
                case TYPE_HEADER:
                    layoutRes = getHeaderLayoutRes();
                    view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                    vh = createHeaderViewHolder(view);
                    break;

                case TYPE_FOOTER:
                    layoutRes = getFooterLayoutRes();
                    view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                    vh = createFooterViewHolder(view);
                    break;

                case TYPE_ITEM:
                    layoutRes = getItemLayoutRes();
                    view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
                    vh = createItemViewHolder(view);
                    break;

                // Any view type other than the three known kinds gets a bare RelativeLayout
                // wrapped as an item holder.
                default:
                    view = new RelativeLayout(context);
                    vh = createItemViewHolder(view);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If inflating or creating the holder throws, for example when a layout id is 0, the
            // row still gets an empty item holder instead of crashing.
            view = new RelativeLayout(context);
            vh = createItemViewHolder(view);
        }
        return vh;
    }

    public abstract int getHeaderLayoutRes();

    public abstract int getItemLayoutRes();

    /**
     * Returning 0 makes inflation throw, which ends in the fallback above unless a subclass
     * overrides this.
     */
    public int getFooterLayoutRes() {
        return 0;
    }

    public abstract VH createHeaderViewHolder(View headerView);

    public VH createFooterViewHolder(View footerView) {
        return null;
    }

    public abstract VH createItemViewHolder(View itemView);
}
