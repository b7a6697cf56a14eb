package com.iqiyi.muses.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The select page's button for the editing module's download (muses/selectlocal/SelectLocalVideoFragment
 * sets its click listener): a container that holds what its layout puts in it.
 */
public class ModuleDownLoadView extends FrameLayout {

    public ModuleDownLoadView(Context context) {
        super(context);
    }

    public ModuleDownLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
