/*
 * Fans pull-to-refresh events out to a header, a footer and any number of extra callbacks, all
 * given the same layout and indicator. For begin and complete, the header or footer is picked by
 * the layout status; for position, prepare and reset, by the indicator's pull direction. The extra
 * callbacks get every event. Each event is dropped while the holder's own indicator is null, that
 * is before onInit or after onRemove, and a completion is passed on at most once until the next
 * onReset.
 */
package org.velreren.basecore.widget.ptr.internal;

import app.log3.Logger2;

import java.util.ArrayList;
import java.util.List;

public class PtrUICallbackHolder extends SimplePtrUICallback {

    public static final String TAG = "PtrAbstract_Holder";
    /**
     * Created on the first addPtrCallback. Duplicates are kept, so a callback added twice is
     * notified twice. The list must not be changed from inside a callback during dispatch, since
     * the ArrayList iterator would throw ConcurrentModificationException.
     */
    private List<PtrUICallback> mCallbacks;
    private PtrUICallback mHeader;
    private PtrUICallback mFooter;
    /**
     * 防止同一次刷新重复通知 complete，onReset 时复位
     */
    private boolean notifyCompleted = false;

    public void addPtrCallback(PtrUICallback callback) {
        if (mCallbacks == null) {
            mCallbacks = new ArrayList<PtrUICallback>();
        }
        mCallbacks.add(callback);
        // Hands over the holder's current layout and indicator, so callbacks added before the
        // holder's own onInit get nulls.
        callback.onInit(mPtrLayout, mIndicator);
    }

    @Override
    public void onBeginRefresh() {
        if (mIndicator == null) {
            return;
        }
        Logger2.log(TAG, "onBeginRefresh");
        if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING) {
            if (mHeader != null) {
                mHeader.onBeginRefresh();
            }
        } else if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING) {
            if (mFooter != null) {
                mFooter.onBeginRefresh();
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback call : mCallbacks) {
                call.onBeginRefresh();
            }
        }
    }

    @Override
    public void onComplete(String text, int refreshType) {
        // The base call runs before the null and repeat checks, so it happens on every call.
        super.onComplete(text, refreshType);
        if (mIndicator == null) {
            return;
        }
        if (notifyCompleted) {
            return;
        }
        Logger2.log(TAG, "onComplete");
        // Set before notifying, so a nested onComplete fired from a listener returns early.
        notifyCompleted = true;
        if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_REFRESHING) {
            if (mHeader != null) {
                mHeader.onComplete(text, refreshType);
            }
        } else if (mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_LOADING) {
            if (mFooter != null) {
                mFooter.onComplete(text, refreshType);
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback call : mCallbacks) {
                call.onComplete(text, refreshType);
            }
        }
    }

    @Override
    public void onNoMoreDataRefresh() {
        if (mIndicator == null) {
            return;
        }
        // Only the header hears this, and only when pulling down while the layout status is
        // no-more-data; the footer is never told.
        if (mIndicator.isPullingDown() && mHeader != null
            && mPtrLayout.getStatus() == PtrAbstractLayout.PtrStatus.PTR_STATUS_NO_MORE_DATA) {
            mHeader.onNoMoreDataRefresh();
        }

        if (mCallbacks != null) {
            for (PtrUICallback call : mCallbacks) {
                call.onNoMoreDataRefresh();
            }
        }
    }

    @Override
    public void onPositionChange(boolean transferToNoMoreDataStatus, PtrAbstractLayout.PtrStatus current) {
        if (mIndicator == null) {
            return;
        }
        // When pulling down but no header is set, the pull-up check is still tried.
        if (mIndicator.isPullingDown() && mHeader != null) {
            mHeader.onPositionChange(transferToNoMoreDataStatus, current);
        } else if (mIndicator.isPullingUp()) {
            if (mFooter != null) {
                mFooter.onPositionChange(transferToNoMoreDataStatus, current);
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback call : mCallbacks) {
                call.onPositionChange(transferToNoMoreDataStatus, current);
            }
        }
    }

    @Override
    public void onPrepare() {
        if (mIndicator == null) {
            return;
        }
        Logger2.log(TAG, "onPrepare");
        if (mIndicator.isPullingDown() && mHeader != null) {
            mHeader.onPrepare();
        } else if (mIndicator.isPullingUp() || mPtrLayout.isAutoLoading) {
            if (mFooter != null) {
                mFooter.onPrepare();
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback call : mCallbacks) {
                call.onPrepare();
            }
        }
    }

    @Override
    public void onReset() {
        if (mIndicator == null) {
            return;
        }
        Logger2.log(TAG, "onReset");
        // Clearing the flag here lets the next refresh cycle report its completion.
        notifyCompleted = false;
        if (mIndicator.isPullingDown() && mHeader != null) {
            mHeader.onReset();
        } else if (mIndicator.isPullingUp() || mPtrLayout.isAutoLoading) {
            if (mFooter != null) {
                mFooter.onReset();
            }
        }
        if (mCallbacks != null) {
            for (PtrUICallback call : mCallbacks) {
                call.onReset();
            }
        }
    }

    public void removePtrCallback(PtrUICallback callback) {
        if (mCallbacks != null && callback != null) {
            // onRemove runs even when the callback was never added, and only the first matching
            // entry is removed.
            callback.onRemove();
            mCallbacks.remove(callback);
        }
    }

    public void setFooter(PtrUICallback footer) {
        this.mFooter = footer;
        if (footer != null) {
            footer.onInit(mPtrLayout, mIndicator);
        }
    }

    public void setHeader(PtrUICallback header) {
        this.mHeader = header;
        if (header != null) {
            header.onInit(mPtrLayout, mIndicator);
        }
    }
}
