/*
 * Adapter for lists with several row layouts. A MultiItemTypeSupport maps each position and item
 * to a view type, and each view type to a layout resource, in place of BaseAdapter2's single
 * layoutId. Holders still get the same click wiring.
 */
package app.adapter;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

/**
 * <p>多种布局的adapter</p>
 **/
public abstract class MultiItemAdapter<T> extends BaseAdapter2<T> {
    public MultiItemTypeSupport<T> multiItemSupport;

    public MultiItemAdapter(final Context context, final List<T> data, final MultiItemTypeSupport<T> multiItemSupport) {
        // -1 is passed as the layout because layouts come only from multiItemSupport.
        super(context, -1, data);
        this.multiItemSupport = multiItemSupport;
        // Null is rejected right after assignment, so an adapter built here never takes the null
        // fallbacks below.
        if (multiItemSupport == null) {
            throw new IllegalArgumentException("the mMultiItemTypeSupport can not be null.");
        }
    }

    @Override
    public int getItemViewType(final int position) {
        if (multiItemSupport != null) {
            // data is read without a null check, so the list must exist whenever RecyclerView asks
            // for a view type.
            return multiItemSupport.getItemViewType(position, data.get(position));
        }
        return super.getItemViewType(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        if (multiItemSupport == null) {
            return super.onCreateViewHolder(parent, viewType);
        }
        final int layoutId = multiItemSupport.getLayoutId(viewType);
        final ViewHolder holder = ViewHolder.create(context, null, parent, layoutId, -1);
        bindClickListeners(parent, holder, viewType);
        return holder;
    }
}
