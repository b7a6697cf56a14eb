/*
 * Defines the contract for a RelativeLayout that renders one fly-screen chat message with a click
 * listener and lets the caller schedule or cancel its hide through a given Runnable.
 */
package com.iqiyi.ishow.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.iqiyi.ishow.beans.chat.ChatMessageFlyScreen;

public abstract class AbstractFlyScreenStream extends RelativeLayout {

    public AbstractFlyScreenStream(Context context) {
        super(context);
    }

    public AbstractFlyScreenStream(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbstractFlyScreenStream(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * showDuration and onClickListener are passed through to the subclass, which decides how to
     * use them.
     */
    public abstract void bindMessage(boolean showDuration, ChatMessageFlyScreen item, View.OnClickListener onClickListener);

    public abstract void scheduleHide(Runnable runnable);

    public abstract void cancelHide(Runnable runnable);

}
