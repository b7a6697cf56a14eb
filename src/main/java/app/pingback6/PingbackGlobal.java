/*
 * Holds process-wide pingback state in static fields: the current biz key, an optional ready
 * listener that lazily triggers setup, an initialized flag, and an optional predicate that vetoes
 * pingbacks. Lookups such as getManager and isManagerCreated resolve the current key, falling back
 * to "default", and ask PingbackManagerFactory for the matching client. initWithChecker keeps
 * calling the listener until markInitialized sets the flag, which PingbackManagerBuilder.build
 * does after creating a manager.
 */
package app.pingback6;

import android.content.Context;

import app.error2.SdkException;
import app.pingback.hook.PingbackPredicate;
import app.pingback8.PingbackProperties;
import app.errors.ErrorLogger;
import org.velreren.android.pingback.Pingback;
import pingback2.PingbackContextHolder;
import pingback2.PingbackParams;
import util.log2.BizKeyTracker;
import util.log2.LogHelper;

public class PingbackGlobal {

    public static String bizKey;
    public static PingbackReadyListener initChecker;
    /**
     * Volatile so the unlocked check in initWithChecker sees the true that markInitialized writes
     * under the class lock.
     */
    public static volatile boolean initialized;
    public static PingbackPredicate preventer;

    static {
        BizKeyTracker.init();
    }

    /**
     * Lets the ready listener build managers first, then reports and returns false when no manager
     * is registered under the current biz key.
     */
    public static boolean checkInitialized() {
        initWithChecker();

        if (!isManagerCreated()) {
            ErrorLogger.report("PingbackManager", new SdkException("PingbackManager has NOT bean INITIALIZED!"));
            LogHelper.errorThrowable("PingbackManager", new SdkException("PingbackManager has NOT bean INITIALIZED!"));
            return false;
        }
        return true;
    }

    /**
     * Unlike initWithChecker this ignores the initialized flag, so findManager can run the
     * listener again after initialization whenever the current key's manager is missing.
     */
    public static void initDefault() {
        if (initChecker == null) {
            return;
        }

        LogHelper.info("PingbackManager", "Init default with checker.");
        initChecker.onReady();
    }

    public static void initWithChecker() {
        if (initChecker == null) {
            return;
        }

        // Only markInitialized sets the flag, so each call runs onReady again until a listener run
        // leads to it.
        if (initialized) {
            return;
        }

        // onReady runs while the class lock is held, so a concurrent caller waits, then skips it
        // if the first run ended in markInitialized.
        synchronized (PingbackGlobal.class) {
            if (!initialized) {
                LogHelper.info("PingbackManager", "Initializing with checker.");
                initChecker.onReady();
            }
        }
    }

    public static Context getContext() {
        initWithChecker();

        return PingbackContextHolder.getAppContext();
    }

    public static String getHostValue() {
        return PingbackProperties.getHost();
    }

    public static PingbackClient getManager() {
        return PingbackManagerFactory.getManager(PingbackGlobal.getCurrentBizKey());
    }

    public static String getCurrentBizKey() {
        return bizKey == null ? "default" : bizKey;
    }

    public static PingbackParams getPingbackSender() {
        return PingbackGlobal.getManager().getPolicy();
    }

    public static String getHostSetting() {
        return PingbackProperties.getHost();
    }

    public static boolean isManagerCreated() {
        return PingbackManagerFactory.findManager(getCurrentBizKey()) != null;
    }

    public static boolean shouldPrevent(Pingback pingback) {
        if (preventer == null) {
            return false;
        }

        if (preventer.accept(pingback)) {
            LogHelper.debug("PingbackManager", "Pingback Prevent! " + pingback.toString());
            return true;
        }
        return false;
    }

    public static void setBizKey(String bizKey) {
        // The first non-null key sticks: with "shop" stored, setBizKey("shop") succeeds again, but
        // "news" or null is reported, tracked as setKeyAgain and ignored. While the field is null,
        // any value is taken.
        if (PingbackGlobal.bizKey != null && !PingbackGlobal.bizKey.equals(bizKey)) {
            ErrorLogger.report("PingbackManager", new UnsupportedOperationException("DefaultBizKey already set! " + PingbackGlobal.bizKey));
            BizKeyTracker.track("setKeyAgain", bizKey);
            return;
        }
        PingbackGlobal.bizKey = bizKey;
        BizKeyTracker.track("setKey", bizKey);
    }

    public static void markInitialized() {
        synchronized (PingbackGlobal.class) {
            if (!initialized) {
                LogHelper.info("PingbackManager", "Initialized");
                initialized = true;
            }
        }
    }

    public static void start9() {
        getManager().start();
    }
}
