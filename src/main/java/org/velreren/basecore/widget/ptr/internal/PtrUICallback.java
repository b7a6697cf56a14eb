package org.velreren.basecore.widget.ptr.internal;

/**
 * What a pull-to-refresh layout tells its header, footer and other listeners: attached and
 * removed, reset, prepare, refresh begun and completed, no more data, and each position change.
 */
public interface PtrUICallback {

    void onInit(PtrAbstractLayout frame, PtrIndicator ptrIndicator);

    void onRemove();

    void onReset();

    void onPrepare();

    void onBeginRefresh();

    void onComplete(String text, int refreshType);

    void onComplete(String text);

    void onNoMoreDataRefresh();

    void onPositionChange(boolean transferToNoMoreDataStatus, PtrAbstractLayout.PtrStatus current);
}
