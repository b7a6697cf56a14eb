/*
 * The same adapter as SimplePtrUICallback but built on RelativeLayout, so a header or footer can
 * be a view that also receives pull events. The layout and indicator are kept from onInit and
 * cleared on onRemove, and every other event does nothing by default.
 */
package org.velreren.basecore.widget.ptr.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class SimplePtrUICallbackView extends RelativeLayout implements PtrUICallback {

    public PtrAbstractLayout mPtrLayout;
    public PtrIndicator mIndicator;

    @Override
    public void onInit(PtrAbstractLayout frame, PtrIndicator ptrIndicator) {
        this.mPtrLayout = frame;
        this.mIndicator = ptrIndicator;
    }

    @Override
    public void onRemove() {
        this.mIndicator = null;
        this.mPtrLayout = null;
    }

    /**
     * The constructors only pass through to RelativeLayout, letting subclasses be created in code
     * or inflated from XML.
     */
    public SimplePtrUICallbackView(Context context) {
        super(context);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimplePtrUICallbackView(Context context, AttributeSet attrs, int defStyleAttr,
                                   int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onReset() {

    }

    @Override
    public void onBeginRefresh() {

    }

    @Override
    public void onComplete(String text, int refreshType) {
        // Forwards to the one-argument form, dropping the refresh type, so a subclass may override
        // either.
        onComplete(text);
    }

    @Override
    public void onComplete(String text) {

    }

    @Override
    public void onPrepare() {

    }


    @Override
    public void onNoMoreDataRefresh() {

    }

    @Override
    public void onPositionChange(boolean transferToNoMoreDataStatus, PtrAbstractLayout.PtrStatus current) {
    }
}
