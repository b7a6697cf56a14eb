/*
 * Sends a heartbeat for the room described by a GiftItem2 every 60 seconds through a Handler,
 * holding both weakly so the loop stops once either is collected.
 */
package app.liveroom3;

import android.os.Handler;

import app.account2.ServiceConfig;
import app.net3.ShowRequests;

import java.lang.ref.WeakReference;

public class RefreshTask implements Runnable {
    /**
     * 60 * 1000 = 60000 ms between heartbeats.
     */
    private static final long DELAY_TIME = 60 * 1000;
    public final WeakReference<Handler> handlerRef;
    public final WeakReference<GiftItem2> dataRef;

    public RefreshTask(Handler handler, GiftItem2 dataSource) {
        if (handler == null || dataSource == null ) {
            throw new IllegalArgumentException("the handler or liveRoomDataId can not be null!");
        }
        this.dataRef = new  WeakReference<>(dataSource);
        this.handlerRef = new WeakReference<>(handler);
    }

    public void cancel() {
        Handler handler = handlerRef.get();
        if (handler == null)
            return;

        handler.removeCallbacks(this);
    }

    public void schedule() {
        Handler handler = handlerRef.get();
        if (handler == null)
            return;
        // Drops any earlier post first, so the task never has two pending runs.
        handler.removeCallbacks(this);
        //登录状态下才发送心跳包
        if(ServiceConfig.getInstance().getConSource().isLogin()){
            handler.postDelayed(this, DELAY_TIME);
        }
    }

    @Override
    public void run() {
        GiftItem2 dataSource = dataRef.get();
        if (dataSource == null)
            return;

        ShowRequests.sendHeartbeat(dataSource.getRoomId(),
                dataSource.getAnchorId(),
                dataSource.getUserId(),
                dataSource.getLiveId());
        Handler handler = handlerRef.get();
        if (handler == null)
            return;

        // Re-posts without checking login again; only schedule checks it.
        handler.postDelayed(this, DELAY_TIME);
    }
}
