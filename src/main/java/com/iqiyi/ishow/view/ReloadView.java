package com.iqiyi.ishow.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.iqiyi.ishow.liveroom.R;

/**
 * The line a page shows when loading failed; its owner reloads on a tap.
 */
public class ReloadView extends AppCompatTextView {

    public ReloadView(Context context) {
        this(context, null);
    }

    public ReloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText(R.string.loading_view_network_error);
    }
}
