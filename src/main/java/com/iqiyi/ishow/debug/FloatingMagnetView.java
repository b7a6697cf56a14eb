/*
 * Implements a draggable floating view that follows the finger and, on release, slides
 * horizontally to the nearer side of its container. ACTION_DOWN records the start position and
 * touch point, refreshes the bounds and stops any running slide. ACTION_MOVE follows the finger.
 * ACTION_UP starts the EdgeAnimator slide and, for presses under 150 ms, calls the listener. The
 * bounds (maxX, maxY) and insets (topEdge, bottomEdge) are state shared by dragging and snapping.
 */
package com.iqiyi.ishow.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import app.widget.DensityUtils;
import app.floating.FloatingMagnetListener;
import device.DisplayUtils;

/**
 * 可磁性吸附的view
 */
public class FloatingMagnetView extends FrameLayout {
    public int topEdge, bottomEdge;
    public int maxX;
    public int maxY;

    public float startX;
    public float startY;
    public float rawTouchX;
    public float rawTouchY;

    public long touchDownTime;

    public EdgeAnimator animator;
    public FloatingMagnetListener listener;

    public FloatingMagnetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingMagnetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bottomEdge = DensityUtils.getBottomSafeInset(getContext());
        topEdge = DensityUtils.getTopSafeInset(getContext());
        initView();
    }

    public final void recordTouchDown(MotionEvent event){
        startX = getX();
        startY = getY();
        rawTouchX = event.getRawX();
        rawTouchY = event.getRawY();

        touchDownTime = System.currentTimeMillis();
    }

    public static void applyOffset(FloatingMagnetView floatingMagnetView, float offsetX, float offsetY) {
        floatingMagnetView.offsetBy(offsetX, offsetY);
    }

    public void notifyListener(int state) {
        if (listener != null) {
            listener.onMagnetViewChanged(this);
        }
    }

    /**
     * A subclass's content layout, inflated into the view on construction; 0 for none.
     */
    public int getLayoutId() {
        return 0;
    }

    public final void initView(){
        // getLayoutId runs from the constructor, so a subclass override executes before the
        // subclass's own fields are initialised and must not rely on them.
        if (getLayoutId() != 0) {
            inflate(getContext(), getLayoutId(), this);
        }
        this.animator = new EdgeAnimator();
        setClickable(true);
        // A view under construction has no parent yet, so these first bounds fall back to the
        // screen size; ACTION_DOWN recomputes them.
        updateBounds();
    }

    public boolean isOnLeftHalf() {
        // maxX / 2 uses integer division: with a 1080-wide parent and a 200-wide view, maxX is
        // 880, so any X below 440 counts as left.
        return getX() < maxX / 2;
    }

    public boolean isQuickTap() {
        return System.currentTimeMillis() - touchDownTime < 150;
    }

    public final void offsetBy(float offsetX, float offsetY) {
        setX(getX() + offsetX);
        setY(getY() + offsetY);
    }

    public void snapToEdge() {
        // Only X is targeted; Y stays where the drag left it. With maxX = 880 the targets are 13
        // and 867.
        float targetX = isOnLeftHalf()? 13 : maxX - 13;
        animator.moveTo(targetX, getY());
    }

    public void updateBounds() {
        View view = (View) getParent();
        if (view == null) {
            maxX = DisplayUtils.getScreenWidth(getContext()) - getWidth();
            maxY = DisplayUtils.getScreenHeight(getContext());
        } else {
            // maxX is the largest X that keeps the right edge inside the parent, while maxY is the
            // full parent height, which is why dragTo subtracts the view height in its bottom
            // clamp.
            maxX = view.getWidth() - getWidth();
            maxY = view.getHeight();
        }
    }

    public final void dragTo(MotionEvent event){
        //拖动
        float x = startX + event.getRawX() - rawTouchX;
        // X is not clamped while dragging, so the view can pass the sides until snapToEdge pulls
        // it back on release.
        setX(x);
        float y = startY + event.getRawY() - rawTouchY;
        if (y < topEdge) {
            y = topEdge;
        }
        if (y > (maxY - getHeight() - bottomEdge)) {
            y = (maxY - getHeight() - bottomEdge);
        }
        setY(y);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event == null) {
            return false;
        }

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                recordTouchDown(event);
                updateBounds();
                animator.stop(animator);
                break;

            case MotionEvent.ACTION_MOVE:
                dragTo(event);
                break;

            case MotionEvent.ACTION_UP:
                snapToEdge();
                if (isQuickTap()) {
                    notifyListener(0);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setBottomEndge(int edge) {
        this.bottomEdge = edge;
    }

    public void setMagnetViewListener(FloatingMagnetListener listener) {
        this.listener = listener;
    }

    public void setTopEndage(int edge) {
        this.topEdge = edge;

    }

    public class EdgeAnimator implements Runnable {

        public float targetY;
        public float targetX;
        public long startTime;

        public Handler handler;

        public EdgeAnimator() {
            handler = new Handler(Looper.getMainLooper());
        }

        public void stop(EdgeAnimator edgeAnimator) {
            edgeAnimator.cancelPending();
        }

        public final void cancelPending() {
            handler.removeCallbacks(this);
        }

        public void moveTo(float targetX, float targetY) {
            this.targetX = targetX;
            this.targetY = targetY;
            startTime = System.currentTimeMillis();

            handler.post(this);
        }

        @Override
        public void run() {
            if (getRootView() == null || getRootView().getParent() == null) {
                return;
            }

            // Each frame moves the view by progress times the remaining distance, and it lands
            // exactly on target at 400 ms. For example, at 100 ms progress is 0.25, so a view at X
            // = 100 heading to 13 moves by -21.75 to 78.25.
            float progress = Math.min(1, (System.currentTimeMillis() - startTime) / 400f);

            float nextX = (targetX - getX()) * progress;
            float nextY = (targetY - getY()) * progress;
            applyOffset(FloatingMagnetView.this, nextX, nextY);

            // Frames repost to the main-thread handler until progress reaches 1; a detached view
            // stops at the check above without reposting.
            if (progress < 1) {
                handler.post(this);
            }
        }
    }
}
