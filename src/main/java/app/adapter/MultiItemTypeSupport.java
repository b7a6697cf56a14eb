/*
 * Maps items to view types, and view types to layout resource IDs.
 */
package app.adapter;

/**
 * <p>多布局处理支持类</p>
 **/
public interface MultiItemTypeSupport<T> {

    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
