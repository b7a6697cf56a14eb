/*
 * Long-press callback whose return value tells the view whether the press was consumed.
 */
package app.adapter2;

import android.view.View;

/**
 * 长按事件
 */

public interface OnItemLongClickListener {

    boolean onItemLongClick(ItemViewHolder holder, View itemView, int position);
}
