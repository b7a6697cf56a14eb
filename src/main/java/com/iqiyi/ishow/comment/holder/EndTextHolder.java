/*
 * Footer row that always shows a fixed "没有更多了" text framed by dashes.
 */
package com.iqiyi.ishow.comment.holder;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

public class EndTextHolder extends RecyclerView.ViewHolder {
    public AppCompatTextView endTextView;

    public EndTextHolder(View itemView) {
        super(itemView);
        endTextView = (AppCompatTextView) itemView.findViewById(R.id.end_text_view);
        endTextView.setText("—  " + "没有更多了" + "  —");
    }
}
