/*
 * Holds pingbacks and API tasks until the user agrees to the privacy policy, then sends them.
 * Before agreement, sendPingback and sendApiTask add items to concurrent queues. setAgreed(true)
 * drains both queues through flushPending, pingbacks first, and after that items go straight to
 * their senders.
 */
package privacy;

import com.iqiyi.ishow.mobileapi.analysis.pingback2.Pingback2Manager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import analytics2.ApiTask;
import analytics2.AnalyticsManager;
import app.log10.Logger2;

import org.velreren.android.pingback.Pingback;

/**
 * 增加隐私相关的功能,在用户同意隐私协议之前,不发送任何数据类型的请求
 * 主要用于缓存发送的pingback以及apitask.
 */
public enum  PingbackCache {
    /**
     * Single shared instance; all callers see the same queues and flag.
     */
    INSTANCE;


    public Queue<ApiTask> apiTasks;
    public Queue<Pingback> pingbacks;
    /**
     * volatile, so a change made by setAgreed is seen by threads calling the send methods.
     */
    public volatile boolean agreed = false;

    PingbackCache() {
        apiTasks = new ConcurrentLinkedQueue<>();
        pingbacks = new ConcurrentLinkedQueue<>();
    }

    /**
     * Drops queued items without sending them; the agreed flag is left as is.
     */
    public void clearQueues(){
        if(pingbacks != null){
            pingbacks.clear();
        }
        if(apiTasks != null){
            apiTasks.clear();
        }
    }

    public void flushPending() {
        // poll can still return null if another thread drains the queue between peek and poll,
        // hence the null check.
        while (pingbacks.peek() != null) {
            Pingback pingback = pingbacks.poll();
            if (pingback != null) {
                Logger2.logOff("Privacy", "同意隐私协议 批量发送PINGBACK请求:" + pingback.toString());
                Pingback2Manager.sendTask(pingback);
            }

        }
        while (apiTasks.peek() != null) {
            ApiTask task = apiTasks.poll();
            if (task != null) {
                Logger2.logOff("Privacy", "同意隐私协议 批量发送APITASK请求:" + task.toString());
                AnalyticsManager.getInstance().sendTask(task);
            }
        }
    }

    /**
     * Setting false stops direct sending but leaves queued items in place.
     */
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
        if (this.agreed) {
            flushPending();
        }
    }

    public void sendPingback(Pingback pingback){
        if (agreed) {
            Logger2.logOff("Privacy", "已经同意隐私协议 发送请求" + pingback.toString());
            Pingback2Manager.sendTask(pingback);
        } else {
            Logger2.logOff("Privacy", "未同意隐私协议 缓存请求" + pingback.toString());
            pingbacks.add(pingback);
            // Re-checks after queuing: if setAgreed(true) flushed between the first check and add,
            // this item would otherwise stay queued.
            if (agreed) {
                flushPending();
            }
        }
    }
    public void sendApiTask(ApiTask task){
        if (agreed) {
            Logger2.logOff("Privacy", "已经同意隐私协议 发送请求"+task.toString());
            AnalyticsManager.getInstance().sendTask(task);
        } else {
            Logger2.logOff("Privacy", "未同意隐私协议 缓存请求"+task.toString());
            apiTasks.add(task);
            // Same re-check as in sendPingback.
            if (agreed) {
                flushPending();
            }
        }
    }
}
