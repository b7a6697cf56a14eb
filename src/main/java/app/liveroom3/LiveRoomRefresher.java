/*
 * Owns one RefreshTask posted on a weakly held Handler; setDataSource must come before the first
 * start, since the task's constructor rejects a null data source.
 */
package app.liveroom3;

import android.os.Handler;

import java.lang.ref.WeakReference;

public class LiveRoomRefresher {

    public WeakReference<Handler> handlerRef;
    public RefreshTask refreshTask = null;
    public GiftItem2 dataSource;

    public LiveRoomRefresher(Handler handler) {
        if (handler == null) {
            throw new IllegalArgumentException("the handler can not be null!");
        }
        this.handlerRef = new WeakReference<>(handler);
    }

    public void start() {
        Handler handler = handlerRef.get();
        if (handler == null)
            return;

        // The task keeps the data source current at creation; a later setDataSource does not reach
        // it. Later starts cancel the old post and restart the delay.
        if (refreshTask == null) {
            refreshTask = new RefreshTask(handler, dataSource);
        } else {
            refreshTask.cancel();
        }
        refreshTask.schedule();
    }

    public void stop() {
        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    public void setDataSource(GiftItem2 item) {
        this.dataSource = item;
    }
}
