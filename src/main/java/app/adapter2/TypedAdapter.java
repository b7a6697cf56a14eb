package app.adapter2;

/**
 * 最通用的Adapter, 用于多种 itemView 的情况
 *
 * <p>
 * getItemViewType 依赖 items 数组里 ItemData 的 viewType 属性.
 */

public abstract class TypedAdapter<T extends ItemData, VH extends ItemViewHolder> extends BaseAdapter2<T, VH> {
    @Override
    public int getItemViewType(int position) {
        // The item's viewType becomes the viewType given to getLayoutId and createHolder.
        return items.get(position).viewType;
    }
}
