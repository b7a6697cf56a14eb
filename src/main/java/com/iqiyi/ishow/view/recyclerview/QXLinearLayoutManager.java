package com.iqiyi.ishow.view.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The list layout of the app's lists.
 */
public class QXLinearLayoutManager extends LinearLayoutManager {

    public QXLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
