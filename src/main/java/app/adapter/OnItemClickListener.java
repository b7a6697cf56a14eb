/*
 * Callback for row clicks and long clicks; the long-click return value decides whether the event
 * is consumed.
 */
package app.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * <p>条目点击事件监听</p>
 **/
public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T t, int position);


    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
