/*
 * Shows a small tip bubble with text and an arrow just above an anchor view. Builder inflates the
 * bubble, applies optional text, size and color settings, measures the content and stores that
 * size and the arrow view on the popup through configureAnchor. showAtAnchor then uses the stored
 * size to center the bubble on the anchor, pads the arrow when the bubble runs past a screen edge,
 * and, when auto-dismiss is on, hands an AutoDismissTask to the handler. Clicking the bubble calls
 * the optional listener and dismisses it.
 */
package com.iqiyi.ishow.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.liveroom.R;

public class TipsPopupWindow extends PopupWindow {

    public Runnable dismissTask;
    public WeakHandler handler = new WeakHandler(Looper.getMainLooper());
    public boolean autoDismiss;
    /**
     * The measured bubble size from Builder.build, not the anchor's size; showAtAnchor needs both
     * to place the popup.
     */
    public int anchorWidth;
    public int anchorHeight;
    public View arrowView;

    public TipsPopupWindow(Context context) {
        super(context);
    }

    /**
     * Must run before showAtAnchor, which dereferences arrowView when the bubble crosses a screen
     * edge.
     */
    public final void setAnchorInfo(boolean autoDismiss, int anchorWidth, int anchorHeight, ImageView iv_arrow) {
        this.autoDismiss = autoDismiss;
        this.anchorWidth = anchorWidth;
        this.anchorHeight = anchorHeight;
        this.arrowView = iv_arrow;
    }

    public void showAtAnchor(View anchor) {
        // Acts as a toggle: calling it while showing, or with no anchor, dismisses instead of
        // showing.
        if (anchor == null || isShowing()) {
            dismiss();
            return;
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centers the bubble over the anchor: an anchor at x 100 and 40 px wide with a 120 px
        // bubble gives 100 - (120 - 40) / 2 = 60.
        int x = location[0] - (anchorWidth - anchor.getWidth()) / 2;
        final DisplayMetrics dm = anchor.getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        // At x = -20 the arrow gets 40 px of right padding; at x 1000 with a 120 px bubble on a
        // 1080 px screen the overflow is 40 and the left padding 80, twice the overflow in both
        // cases.
        if (x < 0) {
            int padding = Math.abs(x);
            arrowView.setPadding(0, 0, padding * 2, 0);
        } else if (x + anchorWidth > screenWidth) {
            int padding = x + anchorWidth - screenWidth;
            arrowView.setPadding(padding * 2, 0, 0, 0);
        }
        // The bubble's bottom sits 10 px above the anchor's top.
        showAtLocation(anchor, Gravity.NO_GRAVITY, x, location[1] - anchorHeight - 10);
        if (autoDismiss) {
            // Created once and kept, so dismiss can hand the same instance to the handler.
            if (dismissTask == null) {
                dismissTask = new AutoDismissTask();
            }
            handler.c(dismissTask, 5000);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // dismissTask stays null until an auto-dismissing show, so the guard covers every other
        // popup.
        if (dismissTask != null && handler != null) {
            handler.d(dismissTask);
        }
    }

    /**
     * Inner rather than static, so run can dismiss its own popup.
     */
    public class AutoDismissTask implements Runnable {
        @Override
        public void run() {
            dismiss();
        }
    }

    public static class Builder {
        public Context context;
        /**
         * textSize, backgroundColor, textColor and arrowColor have no setters here; 0 keeps the
         * layout's values, non-zero colors are read as color resource ids, and textSize is in sp.
         */
        public int textSize;
        public boolean autoDismiss;
        public int backgroundColor;
        public int textColor;
        public String text;
        public int arrowColor;
        public ImageView arrowView;
        public TextView textView;

        public TipsClickListener clickListener;

        public interface TipsClickListener {
            void onClick();
        }

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setClickListener(TipsClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public TipsPopupWindow build() {
            final TipsPopupWindow popup = new TipsPopupWindow(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.pop_common_tips, null);
            // Views are kept in builder fields, so a second build overwrites them with the new
            // popup's views.
            textView = contentView.findViewById(R.id.tv_tips);
            arrowView = contentView.findViewById(R.id.iv_arrow);
            textView.setText(text);
            if (textColor != 0) {
                textView.setTextColor(ContextCompat.getColor(context, textColor));
            }
            if (textSize != 0) {
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            }
            Drawable bgDrawable = ContextCompat.getDrawable(context, R.drawable.pop_common_tips_bg);
            if (backgroundColor != 0) {
                bgDrawable = tintDrawable(bgDrawable, ColorStateList.valueOf(ContextCompat.getColor(context, backgroundColor)));
                // The tinted background is applied only when a color is set; otherwise the
                // layout's own background stays.
                textView.setBackgroundDrawable(bgDrawable);
            }
            if (arrowColor != 0) {
                Drawable arrowDrawable = ContextCompat.getDrawable(context, R.drawable.ic_arrow_down_white_svg);
                arrowDrawable = tintDrawable(arrowDrawable, ColorStateList.valueOf(ContextCompat.getColor(context, arrowColor)));
                arrowView.setImageDrawable(arrowDrawable);
            }
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick();
                    }
                    // The listener runs first, then the popup is dismissed whether or not a
                    // listener is set.
                    popup.dismiss();
                }
            });
            popup.setContentView(contentView);
            popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Not focusable but outside-touchable, so taps elsewhere close it without taking input
            // focus from the screen.
            popup.setFocusable(false);
            popup.setOutsideTouchable(true);
            popup.update();
            // A transparent window background, so only the bubble's own drawable shows.
            popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
            // A 0 spec is UNSPECIFIED with no size, so the content measures to its natural size,
            // which becomes the stored bubble size.
            contentView.measure(0, 0);
            int anchorWidth = contentView.getMeasuredWidth();
            int anchorHeight = contentView.getMeasuredHeight();
            configureAnchor(popup, autoDismiss, anchorWidth, anchorHeight, arrowView);
            return popup;
        }

        /**
         * The tint applies to the wrapped drawable, so the returned wrapper, not the argument,
         * must be used.
         */
        public final Drawable tintDrawable(Drawable d, ColorStateList tintList) {
            d = DrawableCompat.wrap(d);
            DrawableCompat.setTintList(d, tintList);
            return d;
        }

    }

    /**
     * Static hand-off from Builder.build to setAnchorInfo.
     */
    public static void configureAnchor(TipsPopupWindow popup, boolean autoDismiss, int anchorWidth, int anchorHeight, ImageView iv_arrow) {
        popup.setAnchorInfo(autoDismiss, anchorWidth, anchorHeight, iv_arrow);
    }

}
