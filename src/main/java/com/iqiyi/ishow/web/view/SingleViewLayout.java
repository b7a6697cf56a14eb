/*
 * Wraps a single child view of type T in a FrameLayout and, when the plugin entity marks it
 * draggable, lets the user move the whole layout inside a RelativeLayout parent by rewriting its
 * margins. Every addView overload shown runs checkIfExist first, so adding a view replaces the
 * tracked child and updates view. onInterceptTouchEvent records the press point and arms dragging.
 * Once isRealDraggable is set and the finger strays more than CLICKRANGE pixels, it claims the
 * gesture so that onTouchEvent shifts the margins. The first drag step sets isRemoved, which
 * hasRemoved reports.
 */
package com.iqiyi.ishow.web.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.badoo.mobile.WeakHandler;
import com.iqiyi.ishow.web.model.QXPluginEntity;

/**
 * 抽象 单个 view 布局
 */
public final class SingleViewLayout<T extends View> extends FrameLayout {
    /**
     * The current child, cast to T; null until the first addView and briefly while a replacement
     * is being added.
     */
    private T view;

    private QXPluginEntity mQXPluginEntity;

    /**
     * Starts false and becomes true on the first drag move; nothing here resets it.
     */
    private boolean isRemoved;

    /**
     * Press position from ACTION_DOWN in this view's coordinates; drag deltas are measured from
     * it, and it is not updated during the move.
     */
    private int lastX;
    private int lastY;

    /**
     * Movement in pixels on either axis beyond which a gesture no longer counts as a tap.
     */
    private static final int CLICKRANGE = 10;
    private static final int DRAGGABLE = 500;

    private WeakHandler mHandler = new WeakHandler();

    /**
     * Read once from the entity in the constructor, where 1 means draggable; the runnable that
     * sets isRealDraggable is only armed when this is true.
     */
    private boolean isDraggable =false;
    private boolean isRealDraggable = false;

    public SingleViewLayout(Context context, QXPluginEntity pluginEntity) {
        super(context);
        mQXPluginEntity = pluginEntity;
        if(mQXPluginEntity != null){
            // A null entity leaves dragging disabled.
            isDraggable = mQXPluginEntity.getDraggable()==1?true:false;
        }
        isRemoved = false;
    }

    private void checkIfExist(){
        // Removes the tracked child and clears the reference before the new one is added.
        if(getChildCount() > 0){
            removeView(view);
            view = null;
        }
    }


    @Override
    public final void addView(View child) {
        addView(child, -1);
    }

    @Override
    public final void addView(View child, int index) {
        addView(child, index, generateDefaultLayoutParams());
    }

    public FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    public final void addView(View child, android.view.ViewGroup.LayoutParams params) {
        addView(child, -1, params);
    }

    @Override
    public final void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        // The old child is removed before super.addView so the layout holds one child, and the new
        // child becomes view afterwards.
        checkIfExist();
        super.addView(child, index, params);
        view = cast(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        checkIfExist();
        super.addView(child, width, height);
        view = cast(child);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action){
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getX();
                lastY = (int) event.getY();
                // The runnable that sets isRealDraggable is handed to mHandler together with
                // DRAGGABLE, so dragging depends on that runnable having run before the finger
                // moves.
                if(isDraggable && mHandler!=null){
                    mHandler.c(new Runnable() {
                        @Override
                        public void run() {
                            isRealDraggable = true;
                        }
                    }, DRAGGABLE);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Example: a press at (100, 100) moved to (111, 103) exceeds CLICKRANGE on x, so
                // this branch runs.
                if (Math.abs(event.getX() - lastX) > CLICKRANGE || Math.abs(event.getY() - lastY) > CLICKRANGE) {
                    mHandler.e(null);
                }

                // The gesture is intercepted only when dragging is armed and the finger has left
                // the tap range; returning true routes the rest of the gesture to onTouchEvent,
                // and the child receives a cancel.
                if(isRealDraggable && (Math.abs(event.getX() - lastX) > CLICKRANGE
                        || Math.abs(event.getY() - lastY) > CLICKRANGE)){
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // isRealDraggable is cleared on release or cancel, so each new gesture has to be
                // armed again.
                mHandler.e(null);
                isRealDraggable = false;
                break;
        }
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (isRealDraggable) {
                    int dx = (int) (event.getX() - lastX);
                    int dy = (int) (event.getY() - lastY);
                    // Requires the parent to be a RelativeLayout using
                    // RelativeLayout.LayoutParams, since any other parent makes these casts fail;
                    // view must also be non-null.
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                    // Clamps dx and dy to the right and bottom margins so those margins can't go
                    // negative. Example: with rightMargin 30 and dx 50, dx becomes 30, leftMargin
                    // grows by 30 and rightMargin becomes 0.
                    if (layoutParams.rightMargin < dx) dx = layoutParams.rightMargin;
                    if (layoutParams.bottomMargin < dy) dy = layoutParams.bottomMargin;
                    layoutParams.leftMargin = layoutParams.leftMargin + dx;
                    layoutParams.rightMargin = layoutParams.rightMargin - dx;
                    layoutParams.topMargin = layoutParams.topMargin + dy;
                    layoutParams.bottomMargin = layoutParams.bottomMargin - dy;
                    // Caps rightMargin at parent width minus child width. With a 1080 wide parent
                    // and a 200 wide child, a rightMargin of 900 becomes 880; bottomMargin is
                    // capped the same way using heights.
                    if (layoutParams.rightMargin >
                            ((RelativeLayout) getParent()).getMeasuredWidth() - view.getWidth()) {
                        layoutParams.rightMargin = ((RelativeLayout) getParent()).getMeasuredWidth() - view.getWidth();
                    }
                    if (layoutParams.bottomMargin >
                            ((RelativeLayout) getParent()).getMeasuredHeight() - view.getHeight()) {
                        layoutParams.bottomMargin = ((RelativeLayout) getParent()).getMeasuredHeight() - view.getHeight();
                    }
                    setLayoutParams(layoutParams);
                    // Keeps the dragged layout drawn above its siblings.
                    bringToFront();
                    isRemoved = true;
                    return true;
                }
                // When not dragging, returning false lets the move go back to the parent.
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isRealDraggable = false;
                setPressed(false);
                break;
            default:
                break;
        }

        // Release, cancel and all other actions fall through to the FrameLayout handling.
        return super.onTouchEvent(event);
    }

    /**
     * 转换类型用
     * @param obj 需要转换的对象
     * @param <T> 转化后的类型
     * @return 转化后的类型
     */
    @SuppressWarnings("unchecked")
    public static <T> T cast(Object obj) {
        return (T) obj;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return true;
    }

    public final T getView(){
        return view;
    }

    /**
     * 返回 WebPluginEntity
     * @return WebPluginEntity
     */
    public QXPluginEntity getWebPluginEntity() {
        return mQXPluginEntity;
    }

    /**
     * 查看是否移除
     * @return 是否移除
     */
    public boolean hasRemoved(){
        return isRemoved;
    }

}
