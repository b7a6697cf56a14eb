package com.iqiyi.ishow.view.tagflowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.iqiyi.ishow.view.FlowLayout;

import ui.tagflow.BaseTagAdapter;

/**
 * A flow of tags that an adapter makes; a tap on a tag goes to the tag click listener. Tags that
 * the adapter marks checked are shown selected, and disabled ones can't be tapped.
 */
public class TagCheckFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, TagCheckFlowLayout parent);
    }

    private OnTagClickListener onTagClickListener;

    public TagCheckFlowLayout(Context context) {
        super(context);
    }

    public TagCheckFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setAdapter(BaseTagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            Object item = adapter.getItem(i);
            View tagView = adapter.createView(this, i, item);
            tagView.setSelected(adapter.getCheckedPositions().contains(i));
            tagView.setEnabled(!adapter.isItemDisabled(i, item));
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(v, position, TagCheckFlowLayout.this);
                    }
                }
            });
            addView(tagView);
        }
    }
}
