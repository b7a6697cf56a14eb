package com.iqiyi.ishow.utils.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screens' pull-to-refresh list: the vertical RecyclerView one under the name their code
 * and layouts use.
 */
public class PullToRefreshLinearView extends PullToRefreshVerticalRecyclerView {

    public PullToRefreshLinearView(Context context) {
        super(context);
    }

    public PullToRefreshLinearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
