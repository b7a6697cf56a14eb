package org.velreren.basecore.widget.bubble;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

/**
 * The popup window of the bubble tips: a subclass builds the bubble in createContentView() and
 * keeps its BubbleLinearLayout in mBubbleView; adjustLayout() points the bubble's arrow to the
 * window's bubble orientation (0 from the top edge, 3 from the bottom edge). The window keeps its
 * x offset and how long it stays shown.
 */
public abstract class BubblePopupWindow extends PopupWindow {
    public final Context mContext;
    public BubbleLinearLayout mBubbleView;
    private int mBubbleOrientation = 0;
    private int mXOffset;
    private long mDisplayTime;

    public BubblePopupWindow(Context context) {
        super(context);
        mContext = context;
    }

    public abstract View createContentView();

    public void adjustLayout() {
        if (mBubbleView != null) {
            mBubbleView.setArrowOrientation(mBubbleOrientation);
        }
    }

    public int getBubbleOrientation() {
        return mBubbleOrientation;
    }

    public void setXOffset(int xOffset) {
        mXOffset = xOffset;
    }

    public void setDisplayTime(long displayTime) {
        mDisplayTime = displayTime;
    }
}
