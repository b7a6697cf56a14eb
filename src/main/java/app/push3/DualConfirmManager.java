/*
 * Keeps retrying a confirmation request for each received push until the server answers or the
 * retry window runs out. A new push is deduplicated by its route id against records held both in a
 * static list and in a persisted string. Its payload is written to a file, and a DualConfirmTask
 * is scheduled and tracked in the static taskMap. Each run of the task ages the schedule through
 * DualScheduledTask states and reschedules when the state changes. The task is ended on END, on a
 * missing payload file or on the server's response. A socket close only cancels schedules, and a
 * reconnect rebuilds them from the persisted records.
 */
package app.push3;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCSDK;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.log12.Logger2;
import store.MessageStore;
import im.push.PushMessageSender;
import protocol.model.EventRecord2;
import protocol.model.SessionToken;

public class DualConfirmManager {

    /**
     * Each entry has the form "id&receiveTime". The list is shared by every instance and is
     * replaced wholesale by loadRecords.
     */
    private static CopyOnWriteArrayList<String> pendingRecords = new CopyOnWriteArrayList<>();
    private DualMessageStorage storage;
    /**
     * Keyed by route id and holding at most one live schedule per id; it is static, so all
     * instances share it.
     */
    private static ConcurrentHashMap<String, DualScheduledTask> taskMap = new ConcurrentHashMap<>();

    private static String TAG="ImPushDualConfirm";
    WeakReference<Context> contextRef;
    private ScheduledExecutorService executor;
    private PushMessageSender listener;

    public DualConfirmManager(Context context, PushMessageSender listener) {
        this.contextRef = new WeakReference<>(context.getApplicationContext());
        this.listener=listener;
        storage = new DualMessageStorage();
    }

    /**
     * 新的推送消息
     */
    public void onReceivePush(EventRecord2 event, byte[] bizContent) {
        Logger2.logDetail(TAG,"onReceivePushMessage："+ event.route);
        // Pushes without a route or with an empty payload are dropped before anything is recorded.
        if (TextUtils.isEmpty(event.route) || bizContent.length == 0) return;
        SessionToken bizInfo = new SessionToken();
        if(HCSDK.INSTANCE.getConfig()!=null&&HCSDK.INSTANCE.getConfig().getUniqueId()!=null){
            bizInfo.token=HCSDK.INSTANCE.getConfig().getUniqueId();
        } else{
            Logger2.logErrorTagged(TAG,"HCSDK config is null.");
        }
        bizInfo.sessionId = event.route;
        bizInfo.timestamp = event.retries;

        long receiveTime = System.currentTimeMillis();

        //没有重复则添加到本地记录
        if (addRecord(contextRef.get(), event.route, receiveTime)) {
            storage.storeMessage(contextRef.get(), event, bizContent);
            startTask(event.route, bizInfo, receiveTime);
        }
    }

    /**
     * 收到后台推送的消息后，开启任务
     */
    private void startTask(String bizId, SessionToken bizInfo, long receiveTime) {
        // Cancelling first keeps at most one future per id when a task is restarted, as happens on
        // reconnect.
        if (taskMap.containsKey(bizId)) {
            stopTask(bizId);
        }
        DualConfirmTask task = new DualConfirmTask(contextRef.get(), bizInfo);
        DualScheduledTask scheduledInfo = new DualScheduledTask(receiveTime);
        int periodMinutes = scheduledInfo.getState().getPeriodMinutes();
        // The first send comes after one second, then every 60 * periodMinutes seconds; an INIT
        // period of 5 minutes gives a 300 second interval.
        ScheduledFuture<?> future = getExecutor().scheduleAtFixedRate(task
                , 1, 60 * periodMinutes, TimeUnit.SECONDS);
        if(future==null) return;
        scheduledInfo.setFuture(future);
        taskMap.put(bizId, scheduledInfo);
        Logger2.logDetail(TAG,"start dual req task："+bizId + ", and period:" + periodMinutes);
    }


    /**
     * 收到后台推送的消息超时之后，重新计算新的时间起步
     */
    private void resetTask(DualScheduledTask scheduledTask, DualConfirmTask task) {
        if (scheduledTask == null)
            return;
        if (task==null||getExecutor() == null) {
            taskMap.remove(scheduledTask);
            return;
        }
        // The old schedule is cancelled before a new one is made, so a state change never leaves
        // two futures running for one id.
        scheduledTask.getFuture().cancel(true);
        int periodMinutes = scheduledTask.getState().getPeriodMinutes();
        // The new schedule waits a full period before its first run, so on reaching
        // OVER_THIRTY_MINUTES the next send is 10 minutes away and then every 10 minutes.
        ScheduledFuture<?> future = getExecutor().scheduleAtFixedRate(task, periodMinutes
                , periodMinutes, TimeUnit.MINUTES);
        if(future==null) {
            taskMap.remove(scheduledTask);
            return;
        }
        scheduledTask.setFuture(future);
        Logger2.logDetail(TAG,"reset dual req task："+task.bizInfo.sessionId + ", and period:" + periodMinutes);
    }

    /**
     * 手动停止一个任务
     */
    private void stopTask(String bizId) {
        if (TextUtils.isEmpty(bizId)) return;
        DualScheduledTask task = taskMap.get(bizId);
        if (task != null && getExecutor() != null) {
            // cancel(false) lets a run already in progress finish. The entry is removed from the
            // map even when nothing was cancelled.
            task.getFuture().cancel(false);
        }
        taskMap.remove(bizId);
        Logger2.logDetail(TAG,"stop dual req task："+ bizId);
    }

    /**
     * 结束一个任务
     */
    private void endTask(String bizId) {
        // 1. 停止并从 map 中移除任务
        stopTask(bizId);
        // Without a context the persisted record and payload file are left in place, so the next
        // reconnect picks the id up again.
        if(contextRef.get()==null) return;
        // 2. 从持久化记录中移除
        removeRecord(contextRef.get(), bizId);
        // 3. 删除存储的业务消息
        storage.saveMessage(contextRef.get(), bizId);

        Logger2.logDetail(TAG,"end req task："+ bizId);
    }


    /**
     * 收到后台确认消息后，结束
     */
    public void onReceiveDualResp(String bizId) {
        Logger2.logDetail(TAG,"onReceivePushDualResp："+ bizId);
        endTask(bizId);
    }

    /**
     * socket 连接断开
     */
    public void onSocketClose() {
        Logger2.logDetail(TAG,"onSocketConnectClose");
        // The ConcurrentHashMap key view tolerates removal during iteration. Records and payload
        // files are kept so onSocketConnected can resume the tasks.
        for (String bizId : taskMap.keySet()) {
            stopTask(bizId);
        }
    }

    /**
     * socket 重连成功
     * 读取本地信息
     * 重连未被服务端确认的二次确认任务
     */
    public void onSocketConnected() {
        Logger2.logDetail(TAG,"onSocketConnectSuccess");
        if(contextRef.get()==null)return;
        // Reading files and restarting tasks run on the executor rather than on the caller's
        // thread.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                //从本地文件读取记录
                loadRecords(contextRef.get());
                for (String record : pendingRecords) {
                    if (TextUtils.isEmpty(record)) continue;
                    String[] split = record.split("&");
                    if (split.length != 2) continue;
                    String bizId = split[0];
                    // The persisted receive time is handed to startTask, so elapsed time counts
                    // from the original receipt. A record older than a day therefore ends on its
                    // first run.
                    long timestamp = Long.valueOf(split[1]);

                    //开启一个任务
                    EventRecord2 bizInfo = storage.loadMessage(contextRef.get(), bizId);
                    SessionToken tempInfo = new SessionToken();
                    tempInfo.timestamp=bizInfo.retries;
                    tempInfo.sessionId=bizInfo.route;
                    if(HCSDK.INSTANCE.getConfig()!=null&&HCSDK.INSTANCE.getConfig().getUniqueId()!=null){
                        tempInfo.token=HCSDK.INSTANCE.getConfig().getUniqueId();
                    } else{
                        Logger2.logErrorTagged(TAG,"HCSDK config is null.");
                    }
                    startTask(bizId, tempInfo, timestamp);
                }
            }
        });
    }

    /**
     * 清理一条本地缓存里的记录，持久化本地文件里的记录
     */
    private void removeRecord(Context context, String bizId) {
        int pos = -1;
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < pendingRecords.size(); ++i) {
            // Matching is by the id part of the record. The persisted string is rebuilt from every
            // non-matching record.
            if (pendingRecords.get(i).startsWith(bizId + "&")) {
                pos = i;
                continue;
            }
            // A separator is added only between kept records, so removing "b" from [a&1, b&2, c&3]
            // persists "a&1&@&@&@c&3".
            if (i > 0 && buffer.length() != 0) {
                buffer.append("&@&@&@");
            }
            buffer.append(pendingRecords.get(i));
        }
        // When no record matches, neither the list nor the persisted string is touched.
        if (pos == -1) return;
        pendingRecords.remove(pos);
        if(context!=null){
            MessageStore.saveRecords(context, buffer.toString());
        }
    }

    /**
     * 保存本地消息标识到本地文件
     */
    private boolean addRecord(Context context,String bizId, long timestamp) {
        String record = buildRecord(bizId, timestamp);
        if (TextUtils.isEmpty(record)) return false;
        boolean flag = false;
        for (String pending : pendingRecords) {
            // The match on "id&" prevents an id that is a prefix of another from counting as a
            // duplicate.
            if (pending.startsWith(bizId + "&")) {
                flag = true;
                break;
            }
        }
        if (flag) return false;
        pendingRecords.add(record);
        // The new record is appended to the currently persisted string rather than to a string
        // rebuilt from the list.
        String result = MessageStore.getRecords(context);
        if (!TextUtils.isEmpty(result)) {
            result += "&@&@&@" + record;
        } else {
            result = record;
        }
        MessageStore.saveRecords(context, result);
        return true;
    }

    private String buildRecord(String bizId, long timestamp) {
        // An empty id yields an empty record, which addRecord rejects.
        if (TextUtils.isEmpty(bizId)) return "";
        return bizId + "&" + timestamp;
    }

    private void loadRecords(Context context) {
        String result = MessageStore.getRecords(context);
        // An empty persisted string splits to a single empty entry, which onSocketConnected skips.
        pendingRecords =new CopyOnWriteArrayList<>(result.split("&@&@&@"));
    }

    /**
     * Returns the parsed stored payload for the id, or null when the context has been released.
     */
    public EventRecord2 findMessage(String bizId) {
        if (contextRef.get() != null && storage != null) {
            return storage.loadMessage(contextRef.get(), bizId);
        }
        return null;
    }


    /**
     * 定时发送二次确认请求的任务
     */
    public class DualConfirmTask implements Runnable {
        private SessionToken bizInfo;
        WeakReference<Context> contextRef;

        public DualConfirmTask(Context context, SessionToken bizInfo) {
            this.contextRef = new WeakReference<>(context);
            this.bizInfo = bizInfo;
        }

        @Override
        public void run() {
            if (bizInfo == null) {
                return;
            }
            String bizId = bizInfo.sessionId;
            DualScheduledTask scheduledTask = taskMap.get(bizId);
            // A run whose id has already left taskMap does nothing, which covers a future that
            // fires after stopTask.
            if (scheduledTask == null) {
                return;
            }
            // The state has to be updated before it is read, because both the END check and the
            // dirty flag come from this call.
            scheduledTask.updateOvertime(System.currentTimeMillis());
            DualScheduledTask.State state = scheduledTask.getState();
            Logger2.logDetail(TAG,"send dualConfirmReq state:" + state.name());
            // The task also ends when the payload file is gone, for example after another path has
            // already ended it.
            if (state.equals(DualScheduledTask.State.END)
                    || !storage.hasMessage(contextRef.get(),bizInfo.sessionId)) {
                endTask(bizId);
            } else {
                // The sender is created lazily and stored on the outer manager, so later runs
                // reuse it.
                if(listener==null){
                    listener = new PushMessageSender();
                }
                listener.sendDualConfirm(bizInfo.token,bizInfo.sessionId,
                        bizInfo.timestamp);
                Logger2.logDetail(TAG,"send dualConfirmReq bizContentId:" + bizInfo.sessionId);
                // Dirty means the state changed during this run, so the interval must change to
                // the new state's period.
                if (scheduledTask.isDirty()) {
                    resetTask(scheduledTask, this);
                }
            }
        }
    }


    /**
     * The executor is fetched from HCSDK once and then cached for all scheduling.
     */
    private ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getScheduledExecutor();
        }
        return executor;
    }
}
