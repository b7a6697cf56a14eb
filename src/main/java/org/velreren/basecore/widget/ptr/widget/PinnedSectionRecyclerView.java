package org.velreren.basecore.widget.ptr.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The content view of PtrSimpleRecyclerView: a RecyclerView that keeps the page it shows
 * (setPageInfo), as the layout hands it on.
 */
public class PinnedSectionRecyclerView extends RecyclerView {

    public String pageInfo;

    public PinnedSectionRecyclerView(Context context) {
        super(context);
    }

    public PinnedSectionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageInfo(String pageInfo) {
        this.pageInfo = pageInfo;
    }
}
