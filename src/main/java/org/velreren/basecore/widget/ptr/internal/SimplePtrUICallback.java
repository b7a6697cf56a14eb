/*
 * Base adapter for PtrUICallback that keeps the layout and indicator given to onInit, clears both
 * on onRemove and leaves every other event empty, so subclasses override only what they need.
 */
package org.velreren.basecore.widget.ptr.internal;

public abstract class SimplePtrUICallback implements PtrUICallback {

    public PtrIndicator mIndicator;
    public PtrAbstractLayout mPtrLayout;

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

    @Override
    public void onReset() {

    }

    @Override
    public void onBeginRefresh() {

    }

    @Override
    public void onComplete(String text, int refreshType) {
        // Forwards to the one-argument form, so a subclass may override either; the refresh type
        // is dropped.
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
