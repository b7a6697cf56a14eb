/*
 * A RecyclerView with every item animation duration set to zero and a switch that can block
 * flings.
 */
package com.iqiyi.ishow.consume.gift.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.ishow.liveroom.R;

public class GiftRecyclerView extends RecyclerView {
    public boolean canFling = true;

    public GiftRecyclerView(Context context) {
        // Only this constructor wraps the context with the scrollbar style; the attribute
        // constructors use the context as given.
        super(new ContextThemeWrapper(context, R.style.RecyclerViewScrollBar));
        disableItemAnimations();
    }

    public GiftRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        disableItemAnimations();
    }

    public GiftRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        disableItemAnimations();
    }

    /**
     * Applies to the animator present at construction; the cast relies on it being a
     * SimpleItemAnimator, and a later setItemAnimator replaces these settings.
     */
    public final void disableItemAnimations() {
        getItemAnimator().setAddDuration(0);
        getItemAnimator().setChangeDuration(0);
        getItemAnimator().setMoveDuration(0);
        getItemAnimator().setRemoveDuration(0);
        ((androidx.recyclerview.widget.SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // When canFling is false, super is never called, so no fling starts and false is returned.
        return canFling && super.fling(velocityX, velocityY);
    }

    public void setCanFling(boolean canFling) {
        this.canFling = canFling;
    }
}
