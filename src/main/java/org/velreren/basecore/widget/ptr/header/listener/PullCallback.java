package org.velreren.basecore.widget.ptr.header.listener;

import org.velreren.basecore.widget.ptr.internal.PtrAbstractLayout;

/**
 * Hears how far a pull-to-refresh header is pulled: the distance, the most it may be pulled,
 * whether a finger still holds it, and the layout's state.
 */
public interface PullCallback {
    void onPullScale(int distance, float maxPullHeight, boolean isUnderTouch, PtrAbstractLayout.PtrStatus status);
}
