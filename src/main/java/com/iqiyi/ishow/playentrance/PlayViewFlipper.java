package com.iqiyi.ishow.playentrance;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.AdapterViewFlipper;

/**
 * The live room's play entrance: shows the adapter's icons one after another, flipping on its own when there is
 * more than one.
 */
public class PlayViewFlipper extends AdapterViewFlipper {

    public PlayViewFlipper(Context context) {
        super(context);
    }

    public PlayViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter != null && adapter.getCount() > 1) {
            startFlipping();
        } else {
            stopFlipping();
        }
    }
}
