/*
 * Plain ViewHolder with no bound data, for rows that only show their inflated layout.
 */
package com.iqiyi.ishow.comment.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SimpleCommentVH extends RecyclerView.ViewHolder {
    public SimpleCommentVH(View itemView) {
        super(itemView);
    }
}
