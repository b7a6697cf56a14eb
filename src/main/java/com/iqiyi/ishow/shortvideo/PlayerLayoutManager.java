/*
 * A LinearLayoutManager that turns child attachment into page-selection events: each child view
 * attached to the RecyclerView's window reports its adapter position to the public listener, if
 * one is set. It registers itself as the RecyclerView's child attach listener whenever it is
 * attached, and N1 and P2 forward to the prefetch settings.
 */
package com.iqiyi.ishow.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PlayerLayoutManager extends LinearLayoutManager implements RecyclerView.OnChildAttachStateChangeListener {

    public PlayerLayoutManager(Context context) {
        super(context);
    }

    public PlayerLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** setItemPrefetchEnabled under the name ShortVideoPlayerFragment calls. */
    public void N1(boolean enabled) {
        setItemPrefetchEnabled(enabled);
    }

    /** setInitialPrefetchItemCount under the name ShortVideoPlayerFragment calls. */
    public void P2(int itemCount) {
        setInitialPrefetchItemCount(itemCount);
    }

    /**
     * Detachment raises no event; only attachment reports a page.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {

    }

    @Override
    public void onChildViewAttachedToWindow(View view) {
        // The listener is a public field set directly by callers; with none set, attachments are
        // ignored.
        if (listener != null) {
            listener.onPageSelected(getPosition(view));
        }
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        // Removing before adding keeps the manager registered once when the RecyclerView is
        // attached more than once, so each attached child fires onPageSelected only once.
        view.removeOnChildAttachStateChangeListener(this);
        view.addOnChildAttachStateChangeListener(this);
        super.onAttachedToWindow(view);
    }

    public interface OnPageSelectedListener{
        void onPageSelected(int position);
    }
    public OnPageSelectedListener listener;
}
