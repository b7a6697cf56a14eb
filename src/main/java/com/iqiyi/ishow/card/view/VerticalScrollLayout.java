/*
 * A ViewFlipper that cycles through one child per adapter item. setAdapter registers an observer.
 * Every data change or invalidation rebuilds all children from the adapter and restarts flipping.
 * The flip interval and the in/out animations come from XML attributes read once in the
 * constructor. The animation duration is overridden only when the custom-duration flag is set.
 */
package com.iqiyi.ishow.card.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ListAdapter;
import android.widget.ViewFlipper;

import com.iqiyi.ishow.liveroom.R;

import java.util.Objects;

public class VerticalScrollLayout extends ViewFlipper {

    /**
     * The adapter currently observed; setAdapter swaps it and moves the observer to the new one.
     */
    public ListAdapter adapter;
    public boolean customDuration = false;
    /**
     * Defaults in milliseconds, used when the XML leaves an attribute out: 2000 between flips and
     * 500 per animation.
     */
    public int sleepTime = 2000;
    public int animDuration = 500;
    /**
     * Both callbacks rebuild in the same way, so an invalidated adapter is treated as if its data
     * changed.
     */
    public DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            VerticalScrollLayout.onDataChanged(VerticalScrollLayout.this);
        }

        @Override
        public void onInvalidated() {
            VerticalScrollLayout.onDataChanged(VerticalScrollLayout.this);
        }
    };

    public VerticalScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }

    public final void initAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.VerticalScrollLayout);
        animDuration = ta.getInt(R.styleable.VerticalScrollLayout_vsl_animDuration, animDuration);
        customDuration = ta.getBoolean(R.styleable.VerticalScrollLayout_vsl_isCusDuration, false);
        sleepTime = ta.getInt(R.styleable.VerticalScrollLayout_vsl_sleepTime, sleepTime);
        // Every value is read before recycle, because the TypedArray must not be used after it is
        // recycled.
        ta.recycle();
        // set sleep time
        setFlipInterval(sleepTime);
        // load animation
        Animation animIn = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_in);
        Animation animOut = AnimationUtils.loadAnimation(getContext(), R.anim.anim_scroll_out);
        // check flag to set custom duration
        if (customDuration) {
            animIn.setDuration(animDuration);
            animOut.setDuration(animDuration);
        }
        // set in and out animations
        setInAnimation(animIn);
        setOutAnimation(animOut);
    }

    public static void onDataChanged(VerticalScrollLayout obj) {
        obj.updateViews();
    }

    public final void updateViews() {
        // A null or empty adapter returns without removing children, so the views already shown
        // stay on screen.
        if (adapter == null || adapter.getCount() == 0) return;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so each rebuild asks the adapter for fresh views. A null
            // view throws NullPointerException with the given message.
            View v = adapter.getView(i, null, this);
            Objects.requireNonNull(v, "View can't be null");
            addView(v);
        }
        // start flipping through the views
        startFlipping();
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first so that its later changes no longer rebuild this
        // view.
        if (this.adapter != null) this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        if (adapter != null) adapter.registerDataSetObserver(dataSetObserver);
        // Builds the children at once instead of waiting for a data change.
        updateViews();
    }
}
