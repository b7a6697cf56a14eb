package recycler;

import androidx.recyclerview.widget.RecyclerView;

import com.drakeet.multitype.ItemViewBinder;

/**
 * Stand-in: the name under which the code uses the MultiType library's item binder
 * (com.drakeet.multitype, served). Subclasses make and bind one item type's view holder.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {
}
