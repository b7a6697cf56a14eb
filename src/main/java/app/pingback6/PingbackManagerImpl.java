/*
 * Per-biz-key client that validates, enriches and hands pingbacks to delivery. send passes each
 * pingback through the global preventer, the cloud-control drop check and the product id check. It
 * then routes pingbacks whose short url and "t" match the cloud storage-preferred list to
 * sendOptAdded, and all others to sendOnline. Both paths run interceptors, common params and the
 * schema filter on the process executor. Offline, both store to block-list or online storage;
 * online, sendOnline hands off to the sender directly, while sendOptAdded saves first through
 * sendToSender. start runs once, starting the scheduler and, after an optional delay, flushing
 * pending work.
 */
package app.pingback6;

import android.content.Context;
import android.text.TextUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.velreren.android.pingback.Pingback;

import app.error2.SdkException;
import app.pingback.hook.PingbackInterceptor;
import app.pingback.hook.PrinoRix;
import app.pingback4.PingbackBlockChecker;
import app.pingback8.MonitorDispatcher;
import app.pingback8.PingbackConfig;
import app.pingback8.PingbackProperties;
import app.pingback9.PingbackCallback;
import app.pingback9.PingbackStorage;
import app.schema.SchemaEntry;
import app.schema.SchemaKey;
import app.schema.SchemaManager;
import app.schema.SchemaResponse;
import app.errors.ErrorLogger;
import common.ErrorReporter;
import common.ModeChecker;
import com.velreren.baselib.utils.StringCodec;
import app.pingback5.LegacyConfig;
import app.pingback5.PingbackBuilder;
import pingback.executor.PingbackExecutorUtil;
import pingback.executor.PingbackTask;
import pingback.qos.QosMonitor;
import pingback2.DefaultPingbackParams;
import pingback2.DelegatingPingbackParams;
import pingback2.PingbackParams;
import util.log2.LogHelper;

public final class PingbackManagerImpl implements PingbackClient {

    /**
     * Holds the manager name, context, interceptors, schema manager, legacy listener and
     * common-param builder that the send paths read.
     */
    public PingbackEnv config;
    public PingbackManager sender;
    /**
     * Volatile for the unlocked fast-path check in start; set under this object's lock.
     */
    public volatile boolean started = false;
    /**
     * Online and offline storages from the shared store manager; block-listed pingbacks go to
     * offlineSender, which the send paths null-check, while onlineSender is used without a check.
     */
    public PingbackStorage onlineSender;
    public PingbackStorage offlineSender;
    public MonitorDispatcher scheduler;

    public PingbackManagerImpl(Context context, String bizKey, PingbackParams eventListener) {
        // A null context is only reported; construction goes on, and later network checks treat a
        // null context as online.
        if (context == null) {
            ErrorLogger.report("PingbackManager.PingbackManagerTag", new SdkException("NULL context detected!"));
            LogHelper.errorThrowable("PingbackManager.PingbackManagerTag", new SdkException("NULL context detected!"));
        }

        if (eventListener == null) {
            eventListener = new DelegatingPingbackParams(DefaultPingbackParams.getDefault());
        }

        config = new PingbackEnv(context, bizKey, eventListener);

        sender = PingbackManager.initInstance(context);

        PingbackManager2 storeManager = sender.getStoreManager();
        onlineSender = storeManager.getPrimaryCallback();
        offlineSender = storeManager.getSecondaryCallback();
        scheduler = storeManager.getConfig();

    }

    // Matches "<short url>-<t>" against the comma separated storage-preferred list
    public static boolean isOptAdded(final Pingback pingback) {
        final String pingbackUrl = pingback.getShortUrl();
        final String kj = CloudControlManager.getStoragePrefer();
        if (TextUtils.isEmpty(kj)) {
            return false;
        }

        // Exact match, no trimming: short url "/act" with t "21" gives "/act-21", found in
        // "/act-21,/x-1" but not in "/x-1, /act-21" because of the space.
        String key = pingbackUrl + '-' + pingback.getParams().get("t");
        String[] arr = kj.split(",");

        return Arrays.asList(arr).contains(key);
    }


    /**
     * Runs only for sync pingbacks not read back from cache, and only when the schema has an entry
     * with filters for the pingback's "t" value.
     */
    public final void applyEventFilter(Pingback event, SchemaResponse params) {
        if (!event.isSync() || event.isFromCache()) {
            return ;
        }

        final Map<String, String> params2 = event.getParams();
        final String EVT = params2.get("t");

        SchemaEntry schemaEntry = params.getEntry(EVT);
        if (schemaEntry == null) {
            return ;
        }

        final Map<String, SchemaKey> schemaKeys = schemaEntry.getFilters();

        if (schemaKeys == null || schemaKeys.isEmpty()) {
            return;
        }

        Set<String> removeKeys = null;
        if (LogHelper.isDebugEnabled()) {
            removeKeys = new HashSet<>(params2.keySet());
        }

        // retainAll on the key view removes entries from the map itself: params {t, a, b} with
        // filter keys {t, a} lose b, and "t" is dropped too unless listed.
        params2.keySet().retainAll(schemaKeys.keySet());

        if (LogHelper.isDebugEnabled() && removeKeys != null) {
            removeKeys.removeAll(schemaKeys.keySet());
            LogHelper.debug("PingbackManager.PingbackManagerTag", EVT + " Removed keys(字段被过滤，需找BI产品申请字段): ", removeKeys);
        }

        // Added after filtering, so the schema version survives even when "pbv" is not a filter
        // key, overwriting the empty placeholder set earlier.
        event.addParam("pbv", params.getVersion());

        final String eventUrl = schemaEntry.url;
        if (!TextUtils.isEmpty(eventUrl)) {
            String url = eventUrl;
            // Debug-only host rewrite when a custom host and channel are set; any failure, such as
            // a URI with no host, is logged and the schema url is used unchanged.
            if (LogHelper.isDebugEnabled() && PingbackProperties.isCustomHost() && !TextUtils.isEmpty(PingbackProperties.getAppChannel())) {
                try {
                    LogHelper.info("PingbackManager.PingbackManagerTag", "processPingbackWithSchema, event.url:", eventUrl, " pingbackHostSetValue:", PingbackProperties.getAppChannel());
                    URI uri = new URI(eventUrl);
                    String host = uri.getHost();
                    url = eventUrl.replaceAll(host, PingbackProperties.getAppChannel());
                    LogHelper.info("PingbackManager.PingbackManagerTag", "new event.url:", url);
                } catch (Exception e) {
                    LogHelper.errorThrowable("PingbackManager.PingbackManagerTag", e);
                }
            }

            event.replaceHost(url);
        }

    }


    public void flushAsync() {
        // No-op unless cloud control is enabled; the check repeats in flushWith because that
        // method is also called directly.
        if (!CloudControlManager.isControlEnabled()) {
            return;
        }

        PingbackExecutorUtil.executeMisc(new Runnable() {
            @Override
            public void run() {
                flushWith(null);
            }
        });
    }

    public void flushWith(JSONObject data) {
        if (!CloudControlManager.isControlEnabled()) {
            return;
        }

        // Given data is applied as the cloud config; null triggers a fetch instead.
        if (data != null) {
            CloudControlManager.applyConfig(data, true);
        } else {
            CloudControlManager.fetchCloudControl();
        }
    }

    /**
     * Despite the name, this reloads the schema on the misc executor, so a new schema takes effect
     * only for pingbacks processed after the load finishes.
     */
    public final void notifyPingbackSaved() {
        final SchemaManager schemaManager = config.getParamsManager();
        if (schemaManager == null) {
            return;
        }

        PingbackExecutorUtil.executeMisc(new Runnable() {
            @Override
            public void run() {
                schemaManager.load();
            }
        });
    }

    @Override
    public void send(Pingback pingback) {
        // A null pingback is reported and ignored rather than thrown.
        if (pingback == null) {
            LogHelper.debug("PingbackManager.PingbackManagerTag", "Added a null Pingback!");
            ErrorLogger.report("PingbackManager.PingbackManagerTag", new SdkException("Added a null pingback!"));
            return;
        }

        if (PingbackGlobal.shouldPrevent(pingback)) {
            // A vetoed pingback is recycled, unlike one dropped by the cloud-control check below,
            // which is left as is.
            pingback.recycle();
            return;
        }

        if (CloudControlManager.isAllowed(pingback.getTag(), pingback.getSignature())) {
            LogHelper.debug("PingbackManager.PingbackManagerTag", "Dropping pingback due to black list matched: ", pingback.getTag(), ", ", pingback.getSignature());
            return;
        }

        // A backtrace match only reports a stack; the pingback still goes on.
        if (CloudControlManager.isBacktraceAllowed(pingback.getSignature())) {
            LogHelper.debug("PingbackManager.PingbackManagerTag", "report backtrace,", pingback.getSignature());
            ErrorReporter.reportException("PM_Backtrace", "match model", new Exception(), false, 100);
        }

        // process product id
        String productId = pingback.getProductId();
        String productIdOfManger = config.getName();
        // An empty product id is filled with this manager's name; a different one is kept and only
        // reported.
        if (!TextUtils.isEmpty(productId)) {
            if (!TextUtils.equals(productId, productIdOfManger)) {
                ErrorLogger.report("PingbackManager.PingbackManagerTag", new SdkException("Mismatch bizKey: from Pingback: " + productId + ", mine is " + productIdOfManger));
            }
        } else {
            pingback.setProductId(productIdOfManger);
        }

        if (isOptAdded(pingback)) {
            sendOptAdded(pingback);
            LogHelper.debug("PingbackRecord", "handleOptAddLogic:" + pingback.getUuidString());
            return;
        }

        sendOnline(pingback);
    }

    @Override
    public void setBatchSender(final PingbackStore2<Pingback> store) {
        if (store == null) {
            return;
        }

        // Debug mode sends synchronously for immediate feedback; otherwise the store is read and
        // sent on the misc executor. reset follows send so the store starts empty for the next
        // batch.
        if (LogHelper.isDebugEnabled()) {
            Pingback pingback = store.getOrCreate(config.getName());
            send(pingback);
            store.reset();
            return;
        }

        PingbackExecutorUtil.executeMisc(new Runnable() {
            @Override
            public void run() {
                Pingback pingback = store.getOrCreate(config.getName());
                send(pingback);
                store.reset();
            }
        });
    }

    public final boolean checkPingback(Pingback pingback) {
        // When uninitialized the pingback is returned false without being recycled; only the
        // empty-url case recycles it.
        if (!PingbackGlobal.checkInitialized()) {
            return false;
        }

        if (StringCodec.isEmpty(pingback.getUrl())) {
            LogHelper.verbose("PingbackManager.PingbackManagerTag", "Pingback with empty url: ", pingback);
            pingback.recycle();
            ErrorLogger.report("PingbackManager.PingbackManagerTag", new IllegalArgumentException("PM_empty_url_pingback"));
            return false;
        }

        // Debug-only diagnostic: reports a pingback with neither params nor query params but still
        // lets it through.
        if (LogHelper.isDebugEnabled() && pingback.getParams().isEmpty()) {
            Map<String, String> queryParams = pingback.getQueryParams();
            if (queryParams == null || queryParams.isEmpty()) {
                ErrorLogger.report("PingbackManager.PingbackManagerTag", new SdkException("Empty pingback detected!"));
            }

        }

        return true;
    }

    public final boolean runInterceptors(Pingback pingback) {
        final ArrayList<PingbackInterceptor> interceptors = config.getInterceptors();

        if (interceptors.isEmpty()) {
            return true;
        }

        // Interceptors run in insertion order; the first returning false stops the chain and the
        // caller recycles the pingback.
        for (int i = 0, size = interceptors.size(); i < size; i++) {
            PingbackInterceptor interceptor = interceptors.get(i);
            if (!interceptor.intercept(pingback)) {
                LogHelper.debug("PingbackManager.PingbackManagerTag", "Interceptor returned false!");
                return false;
            }
        }

        return true;
    }

    @Override
    public void start() {
        // Requires a registered manager for the current key; started is checked unlocked, then
        // rechecked under the lock so only one caller proceeds.
        if (!PingbackGlobal.checkInitialized()) {
            return;
        }
        if (started) {
            return;
        }

        synchronized (this) {
            if (started) {
                return;
            }

            // Set before the scheduler starts, so a failure in the steps below is not retried by a
            // later start.
            started = true;
        }

        scheduler.start();

        long offsetMillis = PingbackConfig.getOffsetMillis();
        // A zero or negative offset flushes at once; 5000 posts the flush 5 s later on the store
        // scheduler's handler.
        if (offsetMillis <= 0) {
            flushPending();
        } else {
            PingbackManager2 storeManager = sender.getStoreManager();
            storeManager.getScheduler().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    flushPending();
                }
            }, offsetMillis);
        }
    }

    /**
     * Reloads the schema, refreshes cloud control and uploads QoS stats; queued delivery resumes
     * only when the network is up.
     */
    public final void flushPending() {
        notifyPingbackSaved();
        flushAsync();
        QosMonitor.getInstance().uploadStats();
        if (ModeChecker.isNetworkAvailable(config.getContext())) {
            sender.resumeDelivery();
        }
    }

    public final void sendOnline(final Pingback pingback) {
        if (!checkPingback(pingback)) {
            return ;
        }

        // These notifications run on the caller's thread before interceptors, so the scheduler and
        // strategy listener also see pingbacks that an interceptor later rejects.
        scheduler.onPingbackCreated(pingback);
        notifyInterceptorSent(pingback);
        PingbackExecutorUtil.executeProcess(new PingbackTask(pingback) {
            @Override
            public void run() {

                if (!runInterceptors(pingback)) {
                    pingback.recycle();
                    return;
                }

                // The id is cleared before common params are applied, while the pingback is on the
                // process executor.
                pingback.clearId();
                pingback.applyCommonParams();

                SchemaManager schemaManager = config.getParamsManager();
                SchemaResponse params = null;
                if (schemaManager != null) {
                    params = schemaManager.getSchema();
                }
                // An empty "pbv" placeholder is added when absent; applyEventFilter replaces it
                // with the schema version when a schema applies.
                pingback.addParamIfAbsent("pbv", "");

                if (params != null) {
                    applyEventFilter(pingback, params);
                }

                if (LogHelper.isDebugEnabled()) {
                    PingbackFilter provider = pingback.getDataSource();
                    if (provider != null) {
                        provider.accept(pingback.getUrl(), Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                Context context = config.getContext();
                // A null context skips this branch, so the pingback goes to the sender as if
                // online.
                if (context != null && !ModeChecker.isNetworkAvailable(context)) {
                    if (LogHelper.isDebugEnabled()) {
                        LogHelper.verbose("PingbackManager.PingbackManagerTag", "No network, save ", pingback);
                    }

                    // Offline, block-listed pingbacks go to offline storage, or nowhere when
                    // offlineSender is null, and others to online storage; the object is recycled
                    // after the insert.
                    if (PingbackBlockChecker.isInBlockList(pingback)) {
                        if (offlineSender != null) {
                            offlineSender.insertAndGetId(pingback);
                        }
                    } else {
                        onlineSender.insertAndGetId(pingback);
                    }
                    pingback.recycle();
                    return;
                }

                // 直接走sender
                sender.sendQueryAsync(3, pingback, 0L);

            }
        });
    }

    /**
     * Gives the configured strategy listener the pingback, if one is set.
     */
    public final void notifyInterceptorSent(Pingback pingback) {
        PrinoRix listener = config.getStrategy();
        if (listener != null) {
            listener.onPingback(pingback);
        }
    }

    /**
     * Same steps as sendOnline up to the network check; only the online hand-off differs.
     */
    public final void sendOptAdded(final Pingback pingback) {
        if (!checkPingback(pingback)) {
            return ;
        }

        scheduler.onPingbackCreated(pingback);
        notifyInterceptorSent(pingback);
        PingbackExecutorUtil.executeProcess(new PingbackTask(pingback) {
            @Override
            public void run() {

                if (!runInterceptors(pingback)) {
                    pingback.recycle();
                    return;
                }

                pingback.clearId();
                pingback.applyCommonParams();

                SchemaManager schemaManager = config.getParamsManager();
                SchemaResponse params = null;
                if (schemaManager != null) {
                    params = schemaManager.getSchema();
                }
                pingback.addParamIfAbsent("pbv", "");

                if (params != null) {
                    applyEventFilter(pingback, params);
                }

                if (LogHelper.isDebugEnabled()) {
                    PingbackFilter provider = pingback.getDataSource();
                    if (provider != null) {
                        provider.accept(pingback.getUrl(), Collections.unmodifiableMap(pingback.getParams()));
                    }
                }

                Context context = config.getContext();
                if (context != null && !ModeChecker.isNetworkAvailable(context)) {
                    if (LogHelper.isDebugEnabled()) {
                        LogHelper.verbose("PingbackManager.PingbackManagerTag", "No network, save ", pingback);
                    }

                    if (PingbackBlockChecker.isInBlockList(pingback)) {
                        if (offlineSender != null) {
                            offlineSender.insertAndGetId(pingback);
                        }
                    } else {
                        onlineSender.insertAndGetId(pingback);
                    }
                    pingback.recycle();
                    return;
                }

                // Online, opt-added pingbacks are saved to storage before sending instead of going
                // straight to the sender.
                if (PingbackBlockChecker.isInBlockList(pingback)) {
                    sendToSender(pingback, offlineSender);
                } else {
                    sendToSender(pingback, onlineSender);
                }

            }
        });
    }

    @Override
    public PingbackParams getPolicy() {
        return config.getPingbackContext();
    }

    @Override
    public LegacyConfig getLegacyConfig() {
        return config.getListener();
    }

    @Override
    public PingbackBuilder.ConfigProvider getConfigProvider() {
        return config.getBuilder();
    }

    @Override
    public void setSenderCallback(PingbackInterceptor callback) {
        // Null interceptors are dropped, so the builder's list may yield fewer entries than were
        // added.
        if (callback == null) {
            return;
        }
        config.addInterceptor(callback);
    }

    @Override
    public void setLegacyConfig(LegacyConfig callback) {
        config.setListener(callback);
    }

    @Override
    public void setGlobalParams(Map<String, String> params) {
        // Merges into the common-param builder; existing keys are overwritten, others kept.
        config.getBuilder().putAll(params);
    }

    public void resetSender() {
        sender.resetAlarm();
    }

    public void stopSender() {
        sender.tryPeriodicSweep();
    }

    public void pauseSender(long duration) {
        sender.handleScheduledDelivery(duration);
    }

    /**
     * On the normal executor, records the size event, saves the single pingback into the given
     * storage, then sends it whether the save succeeds or fails.
     */
    public final void sendToSender(final Pingback pingback, final PingbackStorage storage) {
        PingbackExecutorUtil.executeNormal(new PingbackTask(pingback) {
            @Override
            public void run() {
                scheduler.onPingbackSized(pingback, 3);

                List<Pingback> events = Collections.singletonList(pingback);
                PingbackExecutorUtil.saveToDatabase(events, storage, new PingbackCallback() {
                    @Override
                    public void onSuccess(List<Pingback> events) {
                        sender.sendPingbacks(events);
                    }

                    @Override
                    public void onFailure(List<Pingback> events, String errorMsg) {
                        sender.sendPingbacks(events);
                    }
                });
            }
        });
    }

}
