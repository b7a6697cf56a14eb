/*
 * Callback for a tap on a list item, given its holder, view and position.
 */
package app.adapter2;

import android.view.View;

/**
 * 点击事件
 */

public interface OnItemClickListener {
    void onItemClick(ItemViewHolder holder, View itemView, int position);
}
