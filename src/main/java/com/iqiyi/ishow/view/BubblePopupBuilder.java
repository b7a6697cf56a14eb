package com.iqiyi.ishow.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A bubble with an arrow that points at an anchor view, shown in a PopupWindow. The setters
 * return the builder; the several names of one setter are the ones that its callers use. A
 * direction of 1 puts the bubble above the anchor, any other below it. Sizes given with a unit
 * are converted with TypedValue (1 = dp); the others are pixels.
 */
public class BubblePopupBuilder {

    public static final int BELOW = 0;
    public static final int ABOVE = 1;

    private final Context context;
    private final PopupWindow popupWindow;
    private final FrameLayout containerView;
    private final BubbleLayout bubbleView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private View anchor;
    private View contentView;
    private int direction = BELOW;
    private int offsetX;
    private int offsetY;
    private int arrowOffset = -1;
    private int marginStart;
    private int marginEnd;
    private int verticalMargin;
    private float shakeY;
    private float wobbleX;
    private long showDuration = 300;
    private float showFrom = 1f;
    private float showTo = 1f;
    private long dismissDuration = 0;
    private float dismissFrom = 1f;
    private float dismissTo = 1f;
    private boolean dismissing;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public BubblePopupBuilder(Context context) {
        this(context, true);
    }

    /**
     * A cancelable bubble goes away on a touch outside it.
     */
    public BubblePopupBuilder(Context context, boolean cancelable) {
        this.context = context;
        containerView = new FrameLayout(context);
        bubbleView = new BubbleLayout(context);
        containerView.addView(bubbleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        popupWindow = new PopupWindow(containerView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (cancelable) {
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        popupWindow.setOutsideTouchable(cancelable);
    }

    private int toPx(float value, int unit) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(unit, value, metrics));
    }

    // ---- content ----

    public BubblePopupBuilder setLayout(int layoutId) {
        return setContentView(LayoutInflater.from(context).inflate(layoutId, bubbleView, false));
    }

    public BubblePopupBuilder setContentLayout(int layoutId) {
        return setLayout(layoutId);
    }

    public BubblePopupBuilder setContent(View view) {
        return setContentView(view);
    }

    public BubblePopupBuilder setContentView(View view) {
        bubbleView.removeAllViews();
        contentView = view;
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            bubbleView.addView(view, params != null ? new FrameLayout.LayoutParams(params)
                    : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return this;
    }

    public View getContentView() {
        return contentView;
    }

    /**
     * The popup's root, which holds the bubble.
     */
    public View getContainerView() {
        return containerView;
    }

    public View getBubbleView() {
        return bubbleView;
    }

    // ---- anchor and side ----

    public BubblePopupBuilder setAnchor(View view) {
        anchor = view;
        return this;
    }

    public BubblePopupBuilder setAnchorView(View view) {
        return setAnchor(view);
    }

    public BubblePopupBuilder attachTo(View view) {
        return setAnchor(view);
    }

    public BubblePopupBuilder setTarget(View view) {
        return setAnchor(view);
    }

    public BubblePopupBuilder setDirection(int direction) {
        this.direction = direction;
        bubbleView.arrowOnTop = direction != ABOVE;
        bubbleView.updatePadding();
        return this;
    }

    public BubblePopupBuilder setArrowPosition(int direction) {
        return setDirection(direction);
    }

    public BubblePopupBuilder setGravity(int direction) {
        return setDirection(direction);
    }

    public BubblePopupBuilder setPosition(int direction) {
        return setDirection(direction);
    }

    public BubblePopupBuilder setMode(int direction) {
        return setDirection(direction);
    }

    // ---- look ----

    public BubblePopupBuilder setBubbleColor(int color) {
        bubbleView.paint.setColor(color);
        bubbleView.invalidate();
        return this;
    }

    public BubblePopupBuilder setBackgroundColor(int color) {
        return setBubbleColor(color);
    }

    public BubblePopupBuilder setWidth(int width) {
        bubbleView.setMinimumWidth(width);
        return this;
    }

    /**
     * A negative radius rounds the ends fully.
     */
    public BubblePopupBuilder setCornerRadius(int radius) {
        bubbleView.cornerRadius = radius;
        bubbleView.invalidate();
        return this;
    }

    public BubblePopupBuilder setCornerRadius(float radius, int unit) {
        return setCornerRadius(radius < 0 ? -1 : toPx(radius, unit));
    }

    public BubblePopupBuilder setArrowSize(int size, int unit) {
        if (size > 0) {
            bubbleView.arrowSize = toPx(size, unit);
            bubbleView.updatePadding();
        }
        return this;
    }

    /**
     * Where the arrow stands, from the bubble's left edge; by default it points at the anchor's
     * centre.
     */
    public BubblePopupBuilder setArrowOffset(int offset) {
        arrowOffset = offset;
        updatePosition();
        return this;
    }

    public BubblePopupBuilder setShadow(float radius, int unit) {
        int px = toPx(radius, unit);
        bubbleView.paint.setShadowLayer(px, 0, 0, px > 0 ? 0x40000000 : 0);
        bubbleView.invalidate();
        return this;
    }

    /**
     * While shown, the bubble bounces up and down by this distance.
     */
    public BubblePopupBuilder setShake(float distance, int unit) {
        shakeY = toPx(distance, unit);
        return this;
    }

    /**
     * While shown, the bubble sways sideways by this distance.
     */
    public BubblePopupBuilder setWobble(float distance, int unit) {
        wobbleX = toPx(distance, unit);
        return this;
    }

    // ---- animations: duration, then the scale and alpha to go from and to ----

    public BubblePopupBuilder setShowAnimation(int duration, float from, float to) {
        showDuration = duration;
        showFrom = from;
        showTo = to;
        return this;
    }

    public BubblePopupBuilder setEnterAnimation(int duration, float from, float to) {
        return setShowAnimation(duration, from, to);
    }

    public BubblePopupBuilder setDismissAnimation(int duration, float from, float to) {
        dismissDuration = duration;
        dismissFrom = from;
        dismissTo = to;
        return this;
    }

    public BubblePopupBuilder setExitAnimation(int duration, float from, float to) {
        return setDismissAnimation(duration, from, to);
    }

    // ---- window ----

    public BubblePopupBuilder setFocusable(boolean focusable) {
        popupWindow.setFocusable(focusable);
        return this;
    }

    public BubblePopupBuilder setOutsideTouchable(boolean touchable) {
        popupWindow.setOutsideTouchable(touchable);
        return this;
    }

    public BubblePopupBuilder setClippingEnabled(boolean enabled) {
        popupWindow.setClippingEnabled(enabled);
        return this;
    }

    // ---- placement ----

    public BubblePopupBuilder setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
        updatePosition();
        return this;
    }

    public BubblePopupBuilder setOffsetX(float x, int unit) {
        return setOffset(toPx(x, unit), offsetY);
    }

    public BubblePopupBuilder setOffsetY(float y, int unit) {
        return setOffset(offsetX, toPx(y, unit));
    }

    public BubblePopupBuilder setYOffset(int y) {
        return setOffset(offsetX, y);
    }

    /**
     * The least gap between the bubble and the screen's left edge.
     */
    public BubblePopupBuilder setMarginStart(float margin, int unit) {
        marginStart = toPx(margin, unit);
        return this;
    }

    /**
     * The least gap between the bubble and the screen's right edge.
     */
    public BubblePopupBuilder setMarginEnd(float margin, int unit) {
        marginEnd = toPx(margin, unit);
        return this;
    }

    public BubblePopupBuilder setHorizontalMargin(float margin, int unit) {
        marginStart = marginEnd = toPx(margin, unit);
        return this;
    }

    /**
     * The gap between the arrow's tip and the anchor.
     */
    public BubblePopupBuilder setVerticalMargin(float margin, int unit) {
        verticalMargin = toPx(margin, unit);
        return this;
    }

    // ---- showing ----

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public BubblePopupBuilder show() {
        return show(0);
    }

    /**
     * Shows the bubble by its anchor; a positive duration dismisses it after that many ms. Without
     * an attached anchor nothing is shown.
     */
    public BubblePopupBuilder show(int duration) {
        if (anchor == null || anchor.getWindowToken() == null || popupWindow.isShowing()) {
            return this;
        }
        int[] position = computePosition();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, position[0], position[1]);
        dismissing = false;
        bubbleView.setPivotX(bubbleView.arrowX);
        bubbleView.setPivotY(bubbleView.arrowOnTop ? 0 : bubbleView.getMeasuredHeight());
        bubbleView.setScaleX(showFrom);
        bubbleView.setScaleY(showFrom);
        bubbleView.setAlpha(showFrom);
        bubbleView.animate().scaleX(showTo).scaleY(showTo).alpha(showTo).setDuration(showDuration).start();
        if (shakeY != 0 || wobbleX != 0) {
            TranslateAnimation shake = new TranslateAnimation(0, wobbleX, 0, shakeY);
            shake.setDuration(600);
            shake.setRepeatCount(Animation.INFINITE);
            shake.setRepeatMode(Animation.REVERSE);
            bubbleView.startAnimation(shake);
        }
        handler.removeCallbacks(dismissRunnable);
        if (duration > 0) {
            handler.postDelayed(dismissRunnable, duration);
        }
        return this;
    }

    public BubblePopupBuilder showFor(int duration) {
        return show(duration);
    }

    public BubblePopupBuilder showForDuration(int duration) {
        return show(duration);
    }

    public BubblePopupBuilder showWithDuration(int duration) {
        return show(duration);
    }

    /**
     * Shows the bubble (or moves the shown one) with its arrow at the given offset.
     */
    public BubblePopupBuilder showWithOffset(int arrowOffset) {
        this.arrowOffset = arrowOffset;
        if (isShowing()) {
            updatePosition();
            return this;
        }
        return show();
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (!popupWindow.isShowing() || dismissing) {
            return;
        }
        bubbleView.clearAnimation();
        if (dismissDuration <= 0) {
            popupWindow.dismiss();
            return;
        }
        dismissing = true;
        bubbleView.setScaleX(dismissFrom);
        bubbleView.setScaleY(dismissFrom);
        bubbleView.animate().scaleX(dismissTo).scaleY(dismissTo).alpha(dismissTo).setDuration(dismissDuration)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        dismissing = false;
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }).start();
    }

    private void updatePosition() {
        if (!popupWindow.isShowing() || anchor == null) {
            return;
        }
        int[] position = computePosition();
        popupWindow.update(position[0], position[1], -1, -1);
    }

    /**
     * Measures the bubble and places it beside the anchor, centred on it and kept within the
     * screen's margins; sets the arrow to point at the anchor.
     */
    private int[] computePosition() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        containerView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = containerView.getMeasuredWidth();
        int height = containerView.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorCenter = location[0] + anchor.getWidth() / 2;
        int x = anchorCenter - width / 2 + offsetX;
        x = Math.max(marginStart, Math.min(x, screenWidth - marginEnd - width));
        int y = direction == ABOVE
                ? location[1] - height - verticalMargin + offsetY
                : location[1] + anchor.getHeight() + verticalMargin + offsetY;
        int arrowX = arrowOffset >= 0 ? arrowOffset : anchorCenter - x;
        bubbleView.setArrowX(Math.max(bubbleView.arrowSize, Math.min(arrowX, width - bubbleView.arrowSize)));
        return new int[]{x, y};
    }

    /**
     * Draws a rounded bubble with its arrow around the content.
     */
    static class BubbleLayout extends FrameLayout {

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Path path = new Path();
        final RectF rect = new RectF();
        int cornerRadius;
        int arrowSize;
        int arrowX;
        boolean arrowOnTop = true;

        BubbleLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            float density = context.getResources().getDisplayMetrics().density;
            cornerRadius = Math.round(6 * density);
            arrowSize = Math.round(6 * density);
            paint.setColor(0xCC000000);
            updatePadding();
        }

        void updatePadding() {
            setPadding(0, arrowOnTop ? arrowSize : 0, 0, arrowOnTop ? 0 : arrowSize);
        }

        void setArrowX(int x) {
            arrowX = x;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            float top = arrowOnTop ? arrowSize : 0;
            float bottom = arrowOnTop ? h : h - arrowSize;
            float radius = cornerRadius < 0 ? (bottom - top) / 2 : cornerRadius;
            path.reset();
            rect.set(0, top, w, bottom);
            path.addRoundRect(rect, radius, radius, Path.Direction.CW);
            float tipY = arrowOnTop ? 0 : h;
            float baseY = arrowOnTop ? top : bottom;
            path.moveTo(arrowX - arrowSize, baseY);
            path.lineTo(arrowX, tipY);
            path.lineTo(arrowX + arrowSize, baseY);
            path.close();
            canvas.drawPath(path, paint);
            super.onDraw(canvas);
        }
    }
}
