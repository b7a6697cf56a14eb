/*
 * Keeps one PingbackClient per biz key in a process-wide concurrent map. createManager builds a
 * PingbackManagerImpl and registers it, replacing any earlier client under the same key.
 * findManager first triggers PingbackGlobal's lazy initialization and, for the current key, its
 * ready listener, then looks the key up. getManager never returns null: on a miss it hands out a
 * shared EmptyPingbackManager whose every method reports its use.
 */
package app.pingback6;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.error2.SdkException;
import app.pingback.hook.PingbackInterceptor;
import app.errors.ErrorLogger;
import app.pingback5.LegacyConfig;
import legacy.LegacyConfigHolder;
import app.pingback5.PingbackBuilder;
import org.velreren.android.pingback.Pingback;
import pingback2.DelegatingPingbackParams;
import pingback2.PingbackParams;
import util.log2.BizKeyTracker;
import util.log2.LogHelper;

public class PingbackManagerFactory {

    public static final ConcurrentHashMap<String, PingbackClient> managers = new ConcurrentHashMap<>();

    /**
     * An empty key returns null, which build turns into InitException; an existing key is silently
     * replaced by the new client.
     */
    public static PingbackClient createManager(String bizKey, Context context, PingbackParams eventListener, LegacyConfig callback) {

        if (TextUtils.isEmpty(bizKey)) {
            return null;
        }

        PingbackClient manager = new PingbackManagerImpl(context, bizKey, eventListener);

        manager.setLegacyConfig(callback);
        managers.put(bizKey, manager);
        BizKeyTracker.track("putPM", bizKey);

        return manager;
    }

    public static PingbackClient findManager(String bizKey) {
        // Runs before the key check, so even an invalid lookup can trigger the ready listener
        // while uninitialized.
        PingbackGlobal.initWithChecker();

        if (TextUtils.isEmpty(bizKey)) {
            ErrorLogger.report("PingbackManager.PingbackManagerFactory", new SdkException("Null biz key for PingbackManager!!!"));
            return null;
        }

        // Despite its name this holds the current biz key, which is "default" only while none has
        // been set.
        final String DEFAULT_KEY = PingbackGlobal.getCurrentBizKey();

        // For the current key a missing manager calls initDefault even after initialization,
        // giving the listener another chance to register it before the lookup.
        if (bizKey.equals(DEFAULT_KEY)) {
            PingbackClient defaultManager = managers.get(DEFAULT_KEY);
            if (defaultManager == null) {
                PingbackGlobal.initDefault();
            }
        }

        PingbackClient manager = managers.get(bizKey);
        if (manager == null) {
            BizKeyTracker.track("getEmptyPM", bizKey);
        }
        return manager;
    }

    /**
     * Callers can use the result without a null check; a miss logs the available keys and, in
     * debug mode, a stack trace of the caller.
     */
    public static PingbackClient getManager(String bizKey) {
        PingbackClient manager = findManager(bizKey);
        if (manager == null) {
            LogHelper.warn("PingbackManager.PingbackManagerFactory", "Getting empty instance, requiring bizKey: ", bizKey, ", Available keys: ", managers.keySet());
            if (LogHelper.isDebugEnabled()) {
                LogHelper.warnThrowable("PingbackManager.PingbackManagerFactory", new RuntimeException());
            }
            return EmptyPingbackManager.getInstance();
        }
        return manager;
    }

    public static boolean hasManager(String bizKey) {
        return !TextUtils.isEmpty(bizKey) && managers.containsKey(bizKey);
    }

    public static class EmptyPingbackManager implements PingbackClient {

        public volatile static EmptyPingbackManager instance;

        /**
         * Double-checked creation on a volatile field; the report below fires on every call, not
         * only when the instance is created.
         */
        public static EmptyPingbackManager getInstance() {

            if (instance == null) {
                synchronized (EmptyPingbackManager.class) {
                    if (instance == null) {
                        instance = new EmptyPingbackManager();
                    }
                }
            }

            ErrorLogger.report("PingbackManager.PingbackManagerFactory", new SdkException("Getting an EMPTY PingbackManager!"));

            return instance;
        }

        @Override
        public PingbackParams getPolicy() {
            logEmptyUsage();

            return DelegatingPingbackParams.DEFAULT_PARAMS;
        }

        @Override
        public LegacyConfig getLegacyConfig() {
            logEmptyUsage();

            return LegacyConfigHolder.getDefault();
        }

        @Override
        public PingbackBuilder.ConfigProvider getConfigProvider() {
            logEmptyUsage();

            return null;
        }

        public final void logEmptyUsage() {
            ErrorLogger.report("PingbackManager.PingbackManagerFactory", new SdkException("EmptyPingbackManager used."));
            LogHelper.errorThrowable("PingbackManager.PingbackManagerFactory", new SdkException("EmptyPingbackManager used."));
        }

        @Override
        public void setLegacyConfig(LegacyConfig callback) {
            logEmptyUsage();
        }

        @Override
        public void setGlobalParams(Map<String, String> params) {
            logEmptyUsage();
        }

        @Override
        public void send(Pingback p) {
            logEmptyUsage();
        }

        @Override
        public void setSenderCallback(PingbackInterceptor callback) {
            logEmptyUsage();
        }

        @Override
        public void setBatchSender(PingbackStore2<Pingback> sender) {
            logEmptyUsage();
        }

        @Override
        public void start() {
            logEmptyUsage();
        }
    }
}
