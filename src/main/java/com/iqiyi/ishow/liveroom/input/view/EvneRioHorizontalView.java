/*
 * Turns a JSON array of message items into a horizontally scrolling row of chips, each popping in
 * with a fade and a scale-up from its bottom centre. Each item gets its own runnable that adds the
 * chip to the current container and starts its animation. The runnables are handed to a
 * WeakHandler with a value that grows by 150 per position. Tapping a chip passes its id and
 * content to the registered callback. showItems calls release first and rebuilds the container,
 * and both edges fade over 50dp.
 */
package com.iqiyi.ishow.liveroom.input.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.badoo.mobile.WeakHandler;
import com.google.gson.reflect.TypeToken;
import com.iqiyi.ishow.beans.EvneRioMsgItem;
import com.iqiyi.ishow.liveroom.R;

import app.widget.DensityUtils;

import app.util4.AppUtils;

import evnerio.EvneRioCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 动效
 */
public class EvneRioHorizontalView extends HorizontalScrollView {

    /**
     * Rebuilt on each showItems; a HorizontalScrollView takes only one direct child, which is why
     * the old one is removed first.
     */
    public LinearLayout container;
    public Context context;
    public WeakHandler handler;
    public EvneRioCallback listener;

    public EvneRioHorizontalView(Context context) {
        this(context, null);
    }

    public EvneRioHorizontalView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EvneRioHorizontalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before setupFadingEdge, which reads it to convert dp.
        this.context = context;
        setupFadingEdge();
        handler = new WeakHandler();
    }

    public void showItems(String params) {
        // Parsing happens before anything is cleared, so the old row stays in place until the new
        // list is ready.
        List<EvneRioMsgItem> items = parseItems(params);
        release();
        this.removeAllViews();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerParams);
        this.addView(container);
        // Position in the list; the runnable for item k gets 150 * k, so 0, 150 and 300 for the
        // first three.
        int index = 0;
        for (final EvneRioMsgItem msg : items) {
            final TextView itemView = createItemView(msg.title);
            // Once the chip has a size, its pivot moves to the bottom centre so the scale grows
            // upward from there; the listener removes itself after that first layout.
            itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    itemView.setPivotX(itemView.getWidth() / 2);
                    itemView.setPivotY(itemView.getHeight());
                }
            });
            // Built now but started only by the runnable, after the chip has been added.
            final ObjectAnimator alpha = ObjectAnimator.ofFloat(itemView, "alpha", 0.3f, 1.0f);
            final ObjectAnimator scaleX = ObjectAnimator.ofFloat(itemView, "scaleX", 0.0f, 1.0f);
            final ObjectAnimator scaleY = ObjectAnimator.ofFloat(itemView, "scaleY", 0.0f, 1.0f);
            final AnimatorSet set = new AnimatorSet();
            set.play(alpha).with(scaleX).with(scaleY);
            set.setDuration(300);
            handler.c(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    itemParams.gravity = Gravity.CENTER;
                    // The left margin of 30 is in raw pixels, not dp.
                    itemParams.leftMargin = 30;
                    // The runnable reads the container field when it runs, so it adds to whichever
                    // container is current at that moment.
                    container.addView(itemView, itemParams);
                    itemView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener is read at click time, so one set after the chips are
                            // shown still receives the taps.
                            if (listener != null) {
                                listener.onMessage(msg.id, msg.content);
                            }
                        }
                    });
                    set.start();
                }
            }, 150 * index);

            index++;
        }
    }

    public final List<EvneRioMsgItem> parseItems(String params) {
        // The TypeToken carries the generic list type that Gson needs to build EvneRioMsgItem
        // objects instead of plain maps.
        return AppUtils.gson.fromJson(params, new TypeToken<ArrayList<EvneRioMsgItem>>() {
        }.getType());
    }


    public final TextView createItemView(String content) {
        TextView tv = new TextView(context);
        tv.setText(content);
        tv.setBackgroundResource(R.drawable.fast_chat_item_bg2);
        // The dimension is already in pixels, so the size is set in PX units to avoid scaling it
        // twice.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.text_size_14));
        tv.setTextColor(context.getResources().getColor(R.color.white));
        tv.setPadding(context.getResources().getDimensionPixelSize(R.dimen.ldp_10), context.getResources().getDimensionPixelSize(R.dimen.ldp_4), context.getResources().getDimensionPixelSize(R.dimen.ldp_10), context.getResources().getDimensionPixelSize(R.dimen.ldp_4));
        tv.setGravity(Gravity.CENTER_VERTICAL);
        return tv;
    }

    public void release() {
        if (null != handler) {
            // Called from EvneRioView.hide.
            handler.e(null);
        }
    }

    public final void setupFadingEdge() {
        setHorizontalFadingEdgeEnabled(true);
        // A 50dp fade at each horizontal edge, converted to pixels with the stored context.
        setFadingEdgeLength(DensityUtils.dpToPx(context, 50.0f));
    }


    public void setOnRoomEvneRioListener(EvneRioCallback l) {
        listener = l;
    }
}
