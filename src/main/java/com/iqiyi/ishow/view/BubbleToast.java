/*
 * Static factories that configure a BubblePopupBuilder anchored to a target view and show it. Each
 * bubble gets the same show and dismiss animation settings, outside touch, no focus, and a
 * caller-given arrow size and corner radius. The optional listener receives the inflated content
 * view before showing, so the caller can fill it in. The overloads differ by layout, color,
 * cancelable flag, offset, direction and duration. The short forms delegate down a chain to a full
 * builder method, adding fixed values at each step.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.iqiyi.ishow.qxcommon.R;

/**
 * 气泡工具类
 */
public class BubbleToast {

    /**
     * The listener runs on the builder's content view before show(duration), so any text it sets
     * is already in place when the bubble appears; the builder is returned after show.
     */
    public static BubblePopupBuilder createBubble(Context context, boolean cancelable, View target, int dumpSize, int cornerRadius, int mDirection,
                                                  int color, BubbleShowListener listener, int duration) {
        BubblePopupBuilder bubblePopupBuilder = new BubblePopupBuilder(context, cancelable)
                .setLayout(R.layout.popup_bubble_toast)
                .setTarget(target)
                .setDirection(mDirection)
                .setBubbleColor(color)
                .setShowAnimation(300, 0.3f, 1f)
                .setDismissAnimation(300, 1f, 0f)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setOffset(0, 0)
                .setCornerRadius(cornerRadius, 1)
                .setArrowSize(dumpSize, 1);

        if (null != listener) {
            listener.onShow(bubblePopupBuilder.getContentView());
        }
        return bubblePopupBuilder.show(duration);
    }

    /**
     * Same as createBubble except that the caller's offsetX and offsetY replace the zero offset.
     */
    public static BubblePopupBuilder createBubbleWithOffset(Context context, boolean cancelable, View target, int dumpSize, int cornerRadius, int mDirection,
                                                  int color, BubbleShowListener listener, int duration, int offsetX, int offsetY) {
        BubblePopupBuilder bubblePopupBuilder = new BubblePopupBuilder(context, cancelable)
                .setLayout(R.layout.popup_bubble_toast)
                .setTarget(target)
                .setDirection(mDirection)
                .setBubbleColor(color)
                .setShowAnimation(300, 0.3f, 1f)
                .setDismissAnimation(300, 1f, 0f)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setOffset(offsetX, offsetY)
                .setCornerRadius(cornerRadius, 1)
                .setArrowSize(dumpSize, 1);

        if (null != listener) {
            listener.onShow(bubblePopupBuilder.getContentView());
        }
        return bubblePopupBuilder.show(duration);
    }

    public static BubblePopupBuilder createBubbleWithoutCancel(Context context, View target, int dumpSize, int cornerRadius, int mDirection,
                                                               int color, BubbleShowListener listener, int duration) {
        // Fixes cancelable to false and passes everything else through.
        return createBubble(context, false, target, dumpSize, cornerRadius,
                mDirection, color, listener, duration);
    }

    public static BubblePopupBuilder createTimedBubble(Context context, View target, int dumpSize, int cornerRadius, int mDirection, BubbleShowListener listener) {
        // Color -1 is the ARGB int 0xFFFFFFFF, opaque white, and the duration passed to show is
        // 5000.
        return createBubbleWithoutCancel(context, target, dumpSize, cornerRadius, mDirection, -1, listener, 5000);
    }

    public static BubblePopupBuilder createTimedBubbleDefault(Context context, View target, int dumpSize, int cornerRadius, BubbleShowListener listener) {
        // Adds direction 0. For example, show(ctx, v, 8, 4, l) ends up as createBubble(ctx, false,
        // v, 8, 4, 0, -1, l, 5000).
        return createTimedBubble(context, target, dumpSize, cornerRadius,
                0, listener);
    }

    public static BubblePopupBuilder createBottomBubble(Context context, View target,  int dumpSize, int rounded, int mDirection, BubbleShowListener listener) {
        // Uses the bottom bubble layout, a fixed #f9d322 fill, the builder's one-argument
        // constructor with no cancelable flag, and show() without a duration.
        BubblePopupBuilder bubblePopupBuilder = new BubblePopupBuilder(context).setLayout(R.layout.popbottom_bubble_toast)
                .setTarget(target)
                .setDirection(mDirection)
                .setBubbleColor(Color.parseColor("#f9d322"))
                .setShowAnimation(300, 0.3f, 1f)
                .setDismissAnimation(300, 1f, 0f)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setOffset(0, 0)
                .setCornerRadius(rounded, 1)
                .setArrowSize(dumpSize, 1);

        if (null != listener) {
            listener.onShow(bubblePopupBuilder.getContentView());
        }
        return bubblePopupBuilder.show();
    }

    public static BubblePopupBuilder createBottomBubbleDefault(Context context, View target,  int dumpSize, int rounded, BubbleShowListener listener) {
        return createBottomBubble(context, target, dumpSize,rounded, 0, listener);
    }

    public static BubblePopupBuilder createBottomBubbleWithOffset(Context context, View target,  int dumpSize, int rounded, BubbleShowListener listener) {
        // Differs from createBottomBubbleDefault only in passing direction 1; the offset itself
        // stays zero.
        return createBottomBubble(context, target, dumpSize,rounded, 1, listener);
    }

    public static BubblePopupBuilder createBottomBubbleWithDuration(Context context, View target, int dumpSize, int rounded, int mDirection, BubbleShowListener listener, int duration) {
        // Same setup as createBottomBubble, but shown with the caller's duration.
        BubblePopupBuilder bubblePopupBuilder = new BubblePopupBuilder(context).setLayout(R.layout.popbottom_bubble_toast)
                .setTarget(target)
                .setDirection(mDirection)
                .setBubbleColor(Color.parseColor("#f9d322"))
                .setShowAnimation(300, 0.3f, 1f)
                .setDismissAnimation(300, 1f, 0f)
                .setOutsideTouchable(true)
                .setFocusable(false)
                .setOffset(0, 0)
                .setCornerRadius(rounded, 1)
                .setArrowSize(dumpSize, 1);

        if (null != listener) {
            listener.onShow(bubblePopupBuilder.getContentView());
        }
        return bubblePopupBuilder.show(duration);
    }

    public static BubblePopupBuilder createBottomBubbleWithDelay(Context context, View target, int dumpSize, int rounded, BubbleShowListener listener, int duration) {
        // Direction 0, with the duration passed straight through.
        return createBottomBubbleWithDuration(context, target, dumpSize,rounded, 0, listener, duration);
    }

    /**
     * createBubble with a ContentInitializer in place of the show listener.
     */
    public static BubblePopupBuilder create(Context context, boolean cancelable, View target, int dumpSize, int cornerRadius, int mDirection,
                                            int color, final ContentInitializer initializer, int duration) {
        return createBubble(context, cancelable, target, dumpSize, cornerRadius, mDirection, color,
                initializer == null ? null : new BubbleShowListener() {
                    @Override
                    public void onShow(View bubbleView) {
                        initializer.init(bubbleView);
                    }
                }, duration);
    }

    /**
     * Adapted into a BubbleShowListener by create; init receives the same content view that onShow
     * would.
     */
    public interface ContentInitializer {
        void init(View contentView);
    }

    /**
     * A timed white bubble by target (createTimedBubbleDefault).
     */
    public static BubblePopupBuilder show(Context context, View target, int dumpSize, int cornerRadius, BubbleShowListener listener) {
        return createTimedBubbleDefault(context, target, dumpSize, cornerRadius, listener);
    }

    public static BubblePopupBuilder show(Context context, View target, int dumpSize, int cornerRadius, final Callback callback) {
        // Wraps the Callback the same way, and a null callback again means no listener.
        return show(context, target, dumpSize, cornerRadius, callback == null ? null : new BubbleShowListener() {
            @Override
            public void onShow(View bubbleView) {
                callback.onViewCreated(bubbleView);
            }
        });
    }

    public interface Callback {
        void onViewCreated(View contentView);
    }

    /**
     * The callback that every factory ultimately uses; Callback and ContentInitializer are adapted
     * into it.
     */
    public interface BubbleShowListener {
        void onShow(View bubbleView);
    }

}
