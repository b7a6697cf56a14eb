/*
 * Routes pingbacks between two stores, sqliteStore and mmkvStore, picking one per pingback through
 * PingbackBlockChecker; it builds batches to send and reacts to send results. Every trigger (a new
 * pingback, the delay alarm, a startup resend, a periodic sweep) enters through sendQueryAsync
 * with an integer type. On the executor, queryPingbacks loads and prepares a batch that is sent
 * with sendCallback, and an empty result goes to handleEvent instead. Results come back to
 * onSendSuccess or onSendFailure, which move the alarm, retry, store or drop pingbacks, and start
 * the one-time age cleanup and the throttled sweeps, which call sendQueryAsync again. The stores,
 * alarm scheduler and dispatcher are shared through PingbackManager2, and initInstance must run
 * before getInstance returns anything.
 */
package app.pingback6;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.Pingback;

import app.pingback4.PingbackBlockChecker;
import app.pingback8.MonitorDispatcher;
import app.pingback8.PingbackConfig;
import app.pingback8.TimestampedEntry;
import app.pingback9.PingbackStorage;
import app.pingback9.PingbackStorageAdapter;
import pingback.PingbackCallback;
import pingback.executor.PingbackExecutorUtil;
import pingback.executor.PingbackTask;
import pingback.qos.QosMonitor;
import storage.pingback.MmkvInitializer;
import storage.pingback.PingbackStore2;
import util.log2.LogHelper;

public final class PingbackManager {
    /**
     * Published through double-checked locking in initInstance; volatile, so a thread that sees
     * the reference also sees the fields set by the constructor.
     */
    public static volatile PingbackManager instance;
    /**
     * Both objects are taken from storeManager in the constructor. alarmScheduler is null-checked
     * at most uses, but resetAlarm and the two sweeps call it directly.
     */
    public AlarmScheduler alarmScheduler;
    public MonitorDispatcher dispatcher;
    public HashSet<TimestampedEntry> listeners;
    /**
     * Both sweep timestamps start at 0, so the first tryPeriodicSweep call sweeps both stores
     * unless the idle interval is longer than the current clock value.
     */
    public long lastDbSweepTime = 0;
    public long lastMmkvSweepTime = 0;
    /**
     * Set before the cleanup task is queued and never cleared, so later calls to
     * scheduleInitialDelivery return at once.
     */
    public boolean scheduled = false;
    public PingbackStorage sqliteStore;
    public PingbackStorage mmkvStore;
    public PingbackManager2 storeManager;

    /**
     * The one callback passed to every send in this class; it forwards each result to
     * onSendSuccess or onSendFailure.
     */
    public PingbackCallback sendCallback = new PingbackCallback() {
        @Override
        public void onSuccess(List<Pingback> list) {
            PingbackManager.this.onSendSuccess(list);
        }

        @Override
        public void onFailure(List<Pingback> list, Exception exc) {
            PingbackManager.this.onSendFailure(list, exc);
        }
    };

    public PingbackManager(Context context) {
        this.storeManager = PingbackManager2.getInstance();
        // Stores are shared through storeManager. A new store is built and registered with both
        // PingbackExecutorUtil and storeManager only when none is registered yet, so later
        // managers reuse the same instances.
        PingbackStorage callback = this.storeManager.getPrimaryCallback();
        if (callback == null) {
            callback = new PingbackStorageAdapter(context);
            PingbackExecutorUtil.setPrimaryDataSource(callback);
            this.storeManager.setPrimaryCallback(callback);
        }
        PingbackStorage secondaryCallback = this.storeManager.getSecondaryCallback();
        if (secondaryCallback == null) {
            // MMKV is initialised with the context before the PingbackStore2 that uses it is
            // created.
            MmkvInitializer.initMmkv(context);
            secondaryCallback = new PingbackStore2();
            PingbackExecutorUtil.setSecondaryDataSource(secondaryCallback);
            this.storeManager.setSecondaryCallback(secondaryCallback);
        }
        this.mmkvStore = secondaryCallback;
        this.sqliteStore = callback;
        this.dispatcher = this.storeManager.getConfig();
        this.alarmScheduler = this.storeManager.getScheduler();
        this.listeners = new HashSet<>();
    }

    /**
     * Each store is throttled on its own by the idle interval. With an interval of 60000, a last
     * sweep at 1000 and now at 50000, the elapsed 49000 is too short and that store is skipped.
     */
    public void tryPeriodicSweep() {
        if (System.currentTimeMillis() - this.lastDbSweepTime >= PingbackConfig.getIdleIntervalMillis()) {
            // The timestamp is written before sweeping, so a sweep that finds nothing still
            // restarts the throttle.
            this.lastDbSweepTime = System.currentTimeMillis();
            sweepSqliteDelivery(this.sqliteStore);
        }
        if (System.currentTimeMillis() - this.lastMmkvSweepTime >= PingbackConfig.getIdleIntervalMillis()) {
            this.lastMmkvSweepTime = System.currentTimeMillis();
            sweepMmkvDelivery(this.mmkvStore);
        }
    }

    public final void scheduleInitialDelivery() {
        if (this.scheduled) {
            return;
        }
        this.scheduled = true;
        // The cutoff is computed once on the calling thread, so both stores get the same value.
        // Now at 1000000 with a maximum age of 600000 gives 400000.
        final long currentTimeMillis = System.currentTimeMillis() - PingbackConfig.getMaxAgeMillis();
        PingbackExecutorUtil.executeMisc(new Runnable() {
            @Override
            public void run() {
                // Both deletions run in one task on the misc executor, sqliteStore first;
                // mmkvStore is created here if it is still null.
                PingbackManager.this.sqliteStore.deleteById(currentTimeMillis);
                if (PingbackManager.this.mmkvStore == null) {
                    PingbackManager.this.mmkvStore = new PingbackStore2();
                }
                PingbackManager.this.mmkvStore.deleteById(currentTimeMillis);
            }
        });
    }

    public final void sweepSqliteDelivery(final PingbackStorage pingbackStorage) {
        // Counts once on the calling thread as a quick check, then again on the executor, because
        // records may have been sent or added in between. Either way the next sync alarm is
        // scheduled, so the sweep keeps repeating.
        if (pingbackStorage == null || pingbackStorage.countAll() <= 0) {
            LogHelper.debug("PingbackManager.", "Sqlite常规清理:无需清理");
            LogHelper.debug("PingbackManager.", "scheduleDbSweepingDelivery - Next");
            this.alarmScheduler.scheduleSyncDelayed();
            return;
        }
        LogHelper.debug("PingbackManager.", "Perform a DB sweeping delivery.");
        PingbackExecutorUtil.executeNormal(new Runnable() {
            @Override
            public void run() {
                PingbackStorage pingbackStorage2 = pingbackStorage;
                if (pingbackStorage2 != null && pingbackStorage2.countAll() > 0) {
                    PingbackManager.this.sendQueryAsync(4, null, System.currentTimeMillis());
                } else {
                    LogHelper.debug("PingbackManager.", "Sqlite常规清理:无需清理");
                }
                PingbackManager.this.alarmScheduler.scheduleSyncDelayed();
            }
        });
    }

    /**
     * Same sweep for mmkvStore, but it queries with type 5 and reschedules through
     * scheduleRetryDelayed.
     */
    public final void sweepMmkvDelivery(final PingbackStorage pingbackStorage) {
        if (pingbackStorage == null || pingbackStorage.countAll() <= 0) {
            LogHelper.debug("PingbackManager.", "MMKV常规清理:无需清理");
            LogHelper.debug("PingbackManager.", "scheduleDbSweepingDelivery - Next");
            this.alarmScheduler.scheduleRetryDelayed();
            return;
        }
        LogHelper.debug("PingbackManager.", "Perform a DB sweeping delivery.");
        PingbackExecutorUtil.executeNormal(new Runnable() {
            @Override
            public void run() {
                PingbackStorage pingbackStorage2 = pingbackStorage;
                if (pingbackStorage2 != null && pingbackStorage2.countAll() > 0) {
                    PingbackManager.this.sendQueryAsync(5, null, System.currentTimeMillis());
                } else {
                    LogHelper.debug("PingbackManager.", "MMKV常规清理:无需清理");
                }
                PingbackManager.this.alarmScheduler.scheduleRetryDelayed();
            }
        });
    }

    /**
     * Sends a ready list at once, without the query and preparation step.
     */
    public void sendPingbacks(List<Pingback> list) {
        PingbackExecutorUtil.sendPingbacks(list, this.sendCallback);
    }

    /**
     * Collects the pingbacks to send for a trigger type: 0 and 6 delay timer (SQLite / MMKV),
     * 1 and 7 startup resend (SQLite / MMKV), 3 a single new pingback, 4 and 5 sweeping (SQLite / MMKV).
     */
    public final List<Pingback> queryPingbacks(int i, Pingback pingback, long time) {
        // Stays null for trigger types with no branch (2, negatives, anything above 7) and when a
        // new pingback does not fill a batch; a null list ends as an empty result.
        List<Pingback> list2 = null;
        if (i != 0) {
            // Set when the new pingback must be added to the loaded batch so it goes out with it.
            boolean appendSelf = false;
            if (i == 1) {
                LogHelper.debug("PingbackManager.", "启动补投开始:Sqlite");
                // The full stock is reported to QosMonitor as the retry count only when it is
                // positive; the load itself is capped at the queue limit.
                int count = this.sqliteStore.count();
                if (count > 0) {
                    QosMonitor.getInstance().updateRetry(count);
                }
                list2 = this.sqliteStore.loadSince(System.currentTimeMillis(), PingbackConfig.getQueueLimit());
                LogHelper.debug("PingbackManager.", "启动补投：Sqlite库存总数为：" + count);
                if (LogHelper.isDebugEnabled()) {
                    if (list2 != null && !list2.isEmpty()) {
                        LogHelper.debug("PingbackManager.", "启动补投：sqlite此次投递数为：" + list2.size());
                    } else {
                        LogHelper.debug("PingbackManager.", "启动补投：sqlite此次无投递");
                    }
                }
            } else if (i != 3) {
                if (i != 4) {
                    if (i != 5) {
                        if (i != 6) {
                            if (i == 7) {
                                // Startup resend for mmkvStore. Unlike the SQLite branch, it
                                // returns here through filterMmkvPingbacks instead of falling
                                // through to filterSqlitePingbacks.
                                LogHelper.debug("PingbackManager.", "启动补投开始:MMKV");
                                if (this.mmkvStore == null) {
                                    this.mmkvStore = new PingbackStore2();
                                }
                                int count2 = this.mmkvStore.count();
                                if (count2 > 0) {
                                    QosMonitor.getInstance().updateRetry(count2);
                                }
                                LogHelper.debug("PingbackManager.", "启动补投：mmkv库存总数为：" + count2);
                                List<Pingback> loadSince = this.mmkvStore.loadSince(System.currentTimeMillis(), PingbackConfig.getQueueLimit());
                                if (loadSince != null && !loadSince.isEmpty()) {
                                    LogHelper.debug("PingbackManager.", "启动补投：mmkv此次投递数为" + loadSince.size());
                                } else {
                                    LogHelper.debug("PingbackManager.", "启动补投：mmkv此次无投递");
                                }
                                if (loadSince != null) {
                                    return filterMmkvPingbacks(loadSince);
                                }
                                return Collections.emptyList();
                            }
                        } else {
                            // Delay-timer case for mmkvStore. A non-positive time means now, and
                            // everything due within the next 60000 ms is loaded, so a time of
                            // 100000 loads records before 160000.
                            if (time <= 0) {
                                time = System.currentTimeMillis();
                            }
                            if (this.mmkvStore == null) {
                                this.mmkvStore = new PingbackStore2();
                            }
                            List<Pingback> loadBefore = this.mmkvStore.loadBefore(time + 60000);
                            if (loadBefore != null) {
                                return filterMmkvPingbacks(loadBefore);
                            }
                            return Collections.emptyList();
                        }
                    } else {
                        // Sweep page for mmkvStore, capped at the queue limit and bounded by the
                        // given time, then prepared for mmkvStore directly.
                        if (this.mmkvStore == null) {
                            this.mmkvStore = new PingbackStore2();
                        }
                        List<Pingback> loadPage = this.mmkvStore.loadPage(-1, PingbackConfig.getQueueLimit(), time);
                        if (LogHelper.isDebugEnabled()) {
                            LogHelper.debug("PingbackManager.", "MMKV常规清理（success之后）");
                            if (loadPage != null && !loadPage.isEmpty()) {
                                LogHelper.debug("PingbackManager.", "MMKV常规清理:投递的Pingback数：" + loadPage.size());
                            } else {
                                LogHelper.debug("PingbackManager.", "MMKV常规清理:没有要投递的pingback");
                            }
                        }
                        if (loadPage != null) {
                            return filterMmkvPingbacks(loadPage);
                        }
                        return Collections.emptyList();
                    }
                } else {
                    // Sweep page for sqliteStore, prepared at the end through
                    // filterSqlitePingbacks.
                    list2 = this.sqliteStore.loadPage(-1, PingbackConfig.getQueueLimit(), time);
                    if (LogHelper.isDebugEnabled()) {
                        LogHelper.debug("PingbackManager.", "Sqlite常规清理（success之后）");
                        if (list2 != null && !list2.isEmpty()) {
                            LogHelper.debug("PingbackManager.", "Sqlite常规清理:投递的Pingback数：" + list2.size());
                        } else {
                            LogHelper.debug("PingbackManager.", "Sqlite常规清理:没有要投递的pingback");
                        }
                    }
                }
            } else {
                // A null pingback or one with an empty URL is only logged. Nothing is loaded, so
                // the result is empty.
                if (pingback != null && !TextUtils.isEmpty(pingback.getUrl())) {
                    int timingPolicy = pingback.getTimingPolicy();
                    if (timingPolicy != 0) {
                        if (timingPolicy != 1) {
                            if (timingPolicy == 2) {
                                // Policy 2 batches by send batch size. Once the chosen store
                                // already holds sendBatchSize - 1 records of this policy, they are
                                // loaded and the new pingback completes the batch; with a batch
                                // size of 20, 19 stored records are needed.
                                int sendBatchSize = PingbackConfig.getSendBatchSize() - 1;
                                if (PingbackBlockChecker.isInBlockList(pingback)) {
                                    if (this.mmkvStore.countByType(timingPolicy) >= sendBatchSize) {
                                        list2 = this.mmkvStore.loadRange(timingPolicy, sendBatchSize);
                                        appendSelf = true;
                                    }
                                } else if (this.sqliteStore.countByType(timingPolicy) >= sendBatchSize) {
                                    list2 = this.sqliteStore.loadRange(timingPolicy, sendBatchSize);
                                    appendSelf = true;
                                }
                            }
                        } else {
                            // Policy 1 has no threshold. Up to sendBatchSize - 1 stored records
                            // are loaded and the new pingback is always added, so it goes out at
                            // once; if mmkvStore is null for a block-listed pingback, the batch
                            // holds only the new one.
                            int sendBatchSize2 = PingbackConfig.getSendBatchSize() - 1;
                            if (PingbackBlockChecker.isInBlockList(pingback)) {
                                PingbackStorage pingbackStorage = this.mmkvStore;
                                if (pingbackStorage != null) {
                                    list2 = pingbackStorage.loadPage(1, sendBatchSize2, System.currentTimeMillis());
                                }
                            } else {
                                list2 = this.sqliteStore.loadPage(1, sendBatchSize2, System.currentTimeMillis());
                            }
                            appendSelf = true;
                        }
                    } else {
                        // Policy 0 batches by queue limit and loads records due before now plus
                        // this pingback's delay. With a limit of 10, nine stored records let the
                        // new one complete a batch of ten, while eight leave it unsent, and
                        // handleEvent then stores it.
                        int queueLimit = PingbackConfig.getQueueLimit() - 1;
                        if (PingbackBlockChecker.isInBlockList(pingback)) {
                            if (this.mmkvStore == null) {
                                this.mmkvStore = new PingbackStore2();
                            }
                            if (this.mmkvStore.countByType(timingPolicy) >= queueLimit) {
                                list2 = this.mmkvStore.loadPage(0, queueLimit, pingback.getDelay() + System.currentTimeMillis());
                                appendSelf = true;
                            }
                        } else if (this.sqliteStore.countByType(timingPolicy) >= queueLimit) {
                            list2 = this.sqliteStore.loadPage(0, queueLimit, pingback.getDelay() + System.currentTimeMillis());
                            appendSelf = true;
                        }
                    }
                    if (appendSelf) {
                        // The new pingback is added to the list the store returned; a fresh
                        // LinkedList is made only when the load gave null.
                        if (list2 == null) {
                            list2 = new LinkedList<>();
                        }
                        list2.add(pingback);
                    }
                } else {
                    LogHelper.debug("PingbackManager.", "Pingback with empty url: ", pingback);
                }
                // Removes entries that PingbackRecords.isFiltered rejects, looping over a copy so
                // the removals do not disturb the loop. Any Throwable is printed, and the list
                // stays as far as it got.
                try {
                    if (list2 != null && !list2.isEmpty()) {
                        for (Pingback pingback2 : new ArrayList<>(list2)) {
                            if (PingbackRecords.isFiltered(pingback2)) {
                                list2.remove(pingback2);
                            }
                        }
                    }
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
        } else {
            // Delay-timer case for sqliteStore, with the same 60000 ms window as type 6.
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            list2 = this.sqliteStore.loadBefore(time + 60000);
        }
        // Every path that reaches here goes through filterSqlitePingbacks, including type 3
        // batches loaded from mmkvStore, because that method routes each pingback to its store by
        // the block list.
        if (list2 != null) {
            return filterSqlitePingbacks(list2);
        }
        return Collections.emptyList();
    }

    /**
     * Runs only when queryPingbacks returned nothing for the trigger. Types 0 and 6 fall through
     * to the alarm update at the end, and types 1, 4, 5 and 7 only log. Type 3 stores the new
     * pingback for a later batch, and any other type does nothing.
     */
    public final void handleEvent(int i, Pingback pingback, long time) {
        if (i != 0) {
            if (i == 1) {
                LogHelper.verbose("PingbackManager.", "CLIENT_START or CLEARANCE query nothing by time:", Long.valueOf(time));
                return;
            }
            if (i == 3) {
                if (pingback != null) {
                    int timingPolicy = pingback.getTimingPolicy();
                    // A policy-0 pingback gets its delay target refreshed before it is stored, so
                    // the stored record and the alarm use the same target.
                    if (timingPolicy == 0) {
                        pingback.refreshDelayTarget();
                    }
                    long id;
                    if (PingbackBlockChecker.isInBlockList(pingback)) {
                        if (this.mmkvStore == null) {
                            this.mmkvStore = new PingbackStore2();
                        }
                        id = this.mmkvStore.insertAndGetId(pingback);
                    } else {
                        id = this.sqliteStore.insertAndGetId(pingback);
                    }
                    // A non-positive id means the insert failed, so the pingback is sent right
                    // away with its delay cleared instead of waiting in a store.
                    if (id <= 0) {
                        pingback.setDelay(0L);
                        PingbackExecutorUtil.sendPingbacks(Collections.singletonList(pingback), this.sendCallback);
                        return;
                    } else if (timingPolicy == 0) {
                        AlarmScheduler alarmScheduler = this.alarmScheduler;
                        if (alarmScheduler != null) {
                            alarmScheduler.addTargetTime(pingback.getDelayTarget());
                        }
                        pingback.recycle();
                        return;
                    } else if (timingPolicy == 2) {
                        pingback.recycle();
                        return;
                    }
                }
                return;
            }
            if (i == 4 || i == 5) {
                LogHelper.verbose("PingbackManager.", "CLIENT_START or CLEARANCE query nothing by time:", Long.valueOf(time));
                return;
            }
            if (i != 6) {
                if (i != 7) {
                    return;
                }
                LogHelper.verbose("PingbackManager.", "CLIENT_START or CLEARANCE query nothing by time:", Long.valueOf(time));
                return;
            }
        }
        // Reached for types 0 and 6: nothing was due by the given time, so the alarm is moved on
        // from that time.
        LogHelper.verbose("PingbackManager.", "DELAY_TIME_UP query nothing by time: ", Long.valueOf(time), " and resetAlarm");
        AlarmScheduler alarmScheduler2 = this.alarmScheduler;
        if (alarmScheduler2 != null) {
            alarmScheduler2.updateAlarm(time);
        }
    }

    /**
     * Only the first call creates the instance, so later calls ignore their context.
     */
    public static PingbackManager initInstance(Context context) {
        if (instance == null) {
            synchronized (PingbackManager.class) {
                if (instance == null) {
                    instance = new PingbackManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns null until initInstance has run.
     */
    public static PingbackManager getInstance() {
        return instance;
    }

    public void sendQueryAsync(final int i, final Pingback pingback, final long time) {
        PingbackExecutorUtil.executeTask(new PingbackTask(pingback) {
            @Override
            public void run() {
                // The dispatcher is told about the pingback and trigger type before the query
                // runs. queryPingbacks never returns null, so size and isEmpty need no null check.
                PingbackManager.this.dispatcher.onPingbackSized(pingback, i);
                List<Pingback> queryPingbacks = PingbackManager.this.queryPingbacks(i, pingback, time);
                if (LogHelper.isDebugFlag()) {
                    LogHelper.verbose("PingbackManager.", "Pingbacks ready to send: ", Integer.valueOf(queryPingbacks.size()), " ", queryPingbacks);
                }
                if (!queryPingbacks.isEmpty()) {
                    PingbackExecutorUtil.sendPingbacks(queryPingbacks, PingbackManager.this.sendCallback);
                } else {
                    PingbackManager.this.handleEvent(i, pingback, time);
                }
            }
        }, pingback != null && pingback.isCancelled());
    }

    public void handleScheduledDelivery(final long time) {
        // Called when the delay alarm fires; a non-positive time means now. Each store is checked
        // in its own task, so an empty store does not hold up the other.
        final long currentTimeMillis = time <= 0 ? System.currentTimeMillis() : time;
        PingbackExecutorUtil.executeNormal(new Runnable() {
            @Override
            public void run() {
                // A store with policy-0 records sends its delay-timer batch (type 0 here, type 6
                // for mmkvStore); otherwise the alarm is moved on from the time. Both tasks may
                // update the alarm.
                if (PingbackManager.this.sqliteStore != null && PingbackManager.this.sqliteStore.countByType(0) > 0) {
                    PingbackManager.this.sendQueryAsync(0, null, currentTimeMillis);
                    LogHelper.verbose("PingbackManager.", "handlePingbackScheduled, has task, from ", Long.valueOf(currentTimeMillis));
                    return;
                }
                if (PingbackManager.this.alarmScheduler != null) {
                    PingbackManager.this.alarmScheduler.updateAlarm(currentTimeMillis);
                }
                LogHelper.verbose("PingbackManager.", "reset alarm handlePingbackScheduled, not fit duration from ", Long.valueOf(currentTimeMillis));
            }
        });
        PingbackExecutorUtil.executeNormal(new Runnable() {
            @Override
            public void run() {
                if (PingbackManager.this.mmkvStore != null && PingbackManager.this.mmkvStore.countByType(0) > 0) {
                    PingbackManager.this.sendQueryAsync(6, null, currentTimeMillis);
                    LogHelper.verbose("PingbackManager.", "handlePingbackScheduled, has task, from ", Long.valueOf(currentTimeMillis));
                    return;
                }
                if (PingbackManager.this.alarmScheduler != null) {
                    PingbackManager.this.alarmScheduler.updateAlarm(currentTimeMillis);
                }
                LogHelper.verbose("PingbackManager.", "reset alarm handlePingbackScheduled, not fit duration from ", Long.valueOf(currentTimeMillis));
            }
        });
    }

    public void resetAlarm() {
        this.alarmScheduler.scheduleSyncDelayed();
    }

    /**
     * Startup resend: queues type 1 and type 7, so each store loads its stock up to the queue
     * limit.
     */
    public void resumeDelivery() {
        sendQueryAsync(1, null, System.currentTimeMillis());
        sendQueryAsync(7, null, System.currentTimeMillis());
    }

    public final void onSendSuccess(List<Pingback> list) {
        // The dispatcher is told even for a null or empty list, before the early return.
        this.dispatcher.onPingbacksSent(list);
        if (list == null || list.isEmpty()) {
            return;
        }
        AlarmScheduler alarmScheduler = this.alarmScheduler;
        if (alarmScheduler != null) {
            alarmScheduler.updateAlarmFromPingbacks(list);
        }
        LogHelper.verbose("PingbackManager.", "===== Success: ", Integer.valueOf(list.size()), " pingbacks sent.");
        // Guaranteed pingbacks are written back through insertOne to the store picked by the block
        // list. Every pingback is then recycled, so the list's items must not be used after this
        // call.
        for (Pingback pingback : list) {
            if (pingback.isGuaranteed()) {
                if (PingbackBlockChecker.isInBlockList(pingback)) {
                    if (this.mmkvStore == null) {
                        this.mmkvStore = new PingbackStore2();
                    }
                    this.mmkvStore.insertOne(pingback);
                } else {
                    this.sqliteStore.insertOne(pingback);
                }
            }
            pingback.recycle();
        }
        // Starts the one-time age cleanup if it has not run, and gives the throttled sweeps a
        // chance to pull more stored records.
        scheduleInitialDelivery();
        tryPeriodicSweep();
    }

    public final void onSendFailure(List<Pingback> list, Exception exc) {
        // The dispatcher is told about the whole list even when it is null or empty. The rest
        // sorts each pingback into one of three outcomes: dropped as too old, retried, or
        // discarded.
        this.dispatcher.onPingbacksFiltered(list);
        if (list == null || list.isEmpty()) {
            return;
        }
        ArrayList<Pingback> arrayList = new ArrayList<>();
        // Cutoff example: now at 10000 with a maximum age of 4000 gives 6000. A createAt of 5000
        // is dropped as too old, while a createAt of 0 or less never counts as old.
        long currentTimeMillis = System.currentTimeMillis() - PingbackConfig.getMaxAgeMillis();
        long delayTarget = 0;
        long maxRetryTarget = 0;
        for (Pingback pingback : list) {
            long create_at = pingback.getCreateAt();
            if (create_at > 0 && create_at < currentTimeMillis) {
                if (LogHelper.isDebugFlag()) {
                    LogHelper.verbose("PingbackManager.", "This Pingback is old enough, dropping.", pingback);
                }
                if (pingback.isGuaranteed()) {
                    if (PingbackBlockChecker.isInBlockList(pingback)) {
                        if (this.mmkvStore == null) {
                            this.mmkvStore = new PingbackStore2();
                        }
                        this.mmkvStore.insertOne(pingback);
                    } else {
                        this.sqliteStore.insertOne(pingback);
                    }
                }
                // Code 5000 marks drops for age. Below, 1001 marks pingbacks whose retry()
                // returned false and 1000 marks pingbacks that cannot retry.
                this.dispatcher.onPingbackDiscarded(pingback, 5000);
            } else {
                // delayTarget keeps the largest delay target among pingbacks not dropped for age,
                // whether or not they are retried.
                if (pingback.getDelayTarget() > delayTarget) {
                    delayTarget = pingback.getDelayTarget();
                }
                if (pingback.canRetry()) {
                    if (pingback.retry()) {
                        this.dispatcher.onPingbackDigested(pingback, pingback.getRetryCount());
                        if (LogHelper.isDebugFlag()) {
                            LogHelper.verbose("PingbackManager.", "Scheduling retry No.", Integer.valueOf(pingback.getRetryCount()), " ", pingback);
                        }
                        if (pingback.isGuaranteed()) {
                            // Sequence is reset to 0 before the write, so the next preparation
                            // pass, which bumps the retry count only for sequence 1, does not bump
                            // it.
                            pingback.setSequence(0);
                            if (PingbackBlockChecker.isInBlockList(pingback)) {
                                if (this.mmkvStore == null) {
                                    this.mmkvStore = new PingbackStore2();
                                }
                                this.mmkvStore.insertAndGetId(pingback);
                            } else {
                                this.sqliteStore.insertAndGetId(pingback);
                            }
                        }
                        arrayList.add(pingback);
                        // The largest refreshed target among the retries is added to the alarm
                        // after the loop.
                        long refreshDelayTarget = pingback.refreshDelayTarget();
                        if (refreshDelayTarget > maxRetryTarget) {
                            maxRetryTarget = refreshDelayTarget;
                        }
                    } else {
                        this.dispatcher.onPingbackDiscarded(pingback, 1001);
                        if (LogHelper.isDebugFlag()) {
                            LogHelper.debug("PingbackManager.", "Drop pingback after retry ", pingback, ", ", exc == null ? "" : exc.getMessage());
                        }
                    }
                } else {
                    this.dispatcher.onPingbackDiscarded(pingback, 1000);
                    if (LogHelper.isDebugFlag()) {
                        LogHelper.debug("PingbackManager.", "Drop pingback due to request failure. ", pingback, ", ", exc == null ? "" : exc.getMessage());
                    }
                }
            }
        }
        AlarmScheduler alarmScheduler = this.alarmScheduler;
        if (alarmScheduler != null) {
            // Each alarm change is made only when its target is positive: the alarm moves to the
            // largest original target, and the largest retry target is added.
            if (delayTarget > 0) {
                alarmScheduler.updateAlarm(delayTarget);
            }
            if (maxRetryTarget > 0) {
                this.alarmScheduler.addTargetTime(maxRetryTarget);
            }
        }
        if (!arrayList.isEmpty()) {
            if (this.mmkvStore == null) {
                this.mmkvStore = new PingbackStore2();
            }
            // Each retried pingback is saved through saveSingle to the store picked by the block
            // list.
            for (Pingback pingback2 : arrayList) {
                if (PingbackBlockChecker.isInBlockList(pingback2)) {
                    PingbackExecutorUtil.saveSingle(pingback2, this.mmkvStore);
                } else {
                    PingbackExecutorUtil.saveSingle(pingback2, this.sqliteStore);
                }
            }
        }
        // As on success, this starts the one-time age cleanup, but no periodic sweep is tried
        // after a failure.
        scheduleInitialDelivery();
    }

    /**
     * Prepares a loaded batch for sending and returns the same list, changed in place. Guaranteed
     * pingbacks get sequence 1 and are written to their store; if they already had sequence 1, the
     * retry count is bumped first (2 becomes 3). When the write fails, a pingback that already has
     * an id leaves the batch, while one without an id stays; a successful write gives an id-less
     * pingback the new id. Non-guaranteed pingbacks with an id are grouped by store for deletion,
     * and those without an id pass through unchanged.
     */
    public final List<Pingback> filterSqlitePingbacks(List<Pingback> list) {
        ArrayList<Pingback> arrayList = new ArrayList<>();
        ArrayList<Pingback> arrayList2 = new ArrayList<>();
        ArrayList<Pingback> arrayList3 = new ArrayList<>();
        for (Pingback pingback : list) {
            long id;
            if (pingback.isGuaranteed()) {
                if (pingback.getSequence() == 1) {
                    pingback.bumpRetryCount();
                }
                pingback.setSequence(1);
                if (PingbackBlockChecker.isInBlockList(pingback)) {
                    if (this.mmkvStore == null) {
                        this.mmkvStore = new PingbackStore2();
                    }
                    id = this.mmkvStore.insertAndGetId(pingback);
                } else {
                    id = this.sqliteStore.insertAndGetId(pingback);
                }
                if (id <= 0) {
                    if (pingback.hasId()) {
                        arrayList2.add(pingback);
                    }
                } else if (!pingback.hasId()) {
                    pingback.setId(id);
                }
            } else if (pingback.hasId()) {
                if (PingbackBlockChecker.isInBlockList(pingback)) {
                    arrayList3.add(pingback);
                } else {
                    arrayList.add(pingback);
                }
            }
        }
        // Non-guaranteed stored records are deleted before sending. If the deleted count differs
        // from their number in a store, none of that store's records is sent this round.
        if (!arrayList.isEmpty() && this.sqliteStore.deleteList(arrayList) != arrayList.size()) {
            list.removeAll(arrayList);
        }
        if (!arrayList3.isEmpty()) {
            if (this.mmkvStore == null) {
                this.mmkvStore = new PingbackStore2();
            }
            if (this.mmkvStore.deleteList(arrayList3) != arrayList3.size()) {
                list.removeAll(arrayList3);
            }
        }
        // Guaranteed pingbacks that already had an id but whose write failed are removed last.
        if (!arrayList2.isEmpty()) {
            list.removeAll(arrayList2);
        }
        return list;
    }

    /**
     * Same preparation as filterSqlitePingbacks, but every write and deletion goes to mmkvStore
     * without checking the block list.
     */
    public final List<Pingback> filterMmkvPingbacks(List<Pingback> list) {
        ArrayList<Pingback> arrayList = new ArrayList<>();
        ArrayList<Pingback> arrayList2 = new ArrayList<>();
        for (Pingback pingback : list) {
            long insertAndGetId;
            if (pingback.isGuaranteed()) {
                if (pingback.getSequence() == 1) {
                    pingback.bumpRetryCount();
                }
                pingback.setSequence(1);
                if (this.mmkvStore == null) {
                    this.mmkvStore = new PingbackStore2();
                }
                insertAndGetId = this.mmkvStore.insertAndGetId(pingback);
                if (insertAndGetId <= 0) {
                    if (pingback.hasId()) {
                        arrayList2.add(pingback);
                    }
                } else if (!pingback.hasId()) {
                    pingback.setId(insertAndGetId);
                }
            } else if (pingback.hasId()) {
                arrayList.add(pingback);
            }
        }
        // A mismatched deletion count keeps every non-guaranteed stored pingback of this batch
        // from being sent.
        if (!arrayList.isEmpty() && this.mmkvStore.deleteList(arrayList) != arrayList.size()) {
            list.removeAll(arrayList);
        }
        if (!arrayList2.isEmpty()) {
            list.removeAll(arrayList2);
        }
        return list;
    }

    public PingbackManager2 getStoreManager() {
        return this.storeManager;
    }

    public HashSet<TimestampedEntry> getListeners() {
        return this.listeners;
    }
}
