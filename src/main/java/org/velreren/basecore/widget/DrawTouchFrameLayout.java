/*
 * FrameLayout that owns a DrawTouchDelegate with addChild set, so the first drawn stroke adds a
 * DrawTouchLayer over its children; its methods forward to the delegate.
 */
package org.velreren.basecore.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DrawTouchFrameLayout extends FrameLayout {

    /**
     * This initializer runs after the superclass constructor, so the delegate receives a view that
     * already has its context.
     */
    public DrawTouchDelegate delegate = new DrawTouchDelegate(this,true);

    public DrawTouchFrameLayout(Context context) {
        super(context);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawTouchFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean checkTouchMoveState() {
        return delegate.checkTouchMoveState();
    }

    public void setDrawTouch(boolean drawTouch) {
        delegate.setDrawTouch(drawTouch);
    }

    public void setInteractiveListener(DrawTouchDelegate.IInteractiveListener mInteractiveListener){
        delegate.setInteractiveListener(mInteractiveListener);
    }

    public void setLayerCoverListener(DrawTouchDelegate.LayerCoverListener listener){
        delegate.setLayerCoverListener(listener);
    }

    /**
     * Clears the stroke, then re-arms addChild so a later stroke can add the layer again if it was
     * removed.
     */
    public void reset(){
        delegate.reset();
        delegate.setAddChild(true);
    }
}
