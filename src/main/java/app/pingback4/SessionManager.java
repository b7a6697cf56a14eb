/*
 * Keeps session state in static fields: the de key, seq, create and update times, and the sid
 * "de.seq". In the main process, ensureSession creates the key and persists it through
 * SessionStore, and onResume may bump seq through renewSessionIfExpired. Other processes load the
 * saved Bundle and reload it through a ContentObserver on GlobalVariableProvider's uri whenever it
 * changes. Each getter calls ensureSession first, and sessionToken marks that initialization has
 * finished.
 */
package app.pingback4;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.pingback8.PingbackConfig;
import org.velreren.android.pingback.internal.global.GlobalVariableProvider;
import pingback.common.ContextCheck;
import app.errors.ErrorLogger;
import pingback.store.SessionStore;
import pingback2.PingbackContextHolder;
import util.log2.LogHelper;

/**
 * sid和session seq管理。
 * sid由de和seq组成，格式为de.seq。
 *
 */
public class SessionManager {
    /**
     * Session key, to identify a session.
     * 保存de信息
     */
    public static String sessionKey = "";
    /**
     * Session sequence, to identify a sequence during a session.
     * 每更新一次自动加1
     */
    public static int sessionSeq = 0;
    /**
     * Create time for this session.
     * de保存时间
     */
    public static long sessionCreateTime = -1;
    /**
     * Update time for this session.
     * seq保存时间，用于判断seq是否需要更新
     */
    public static long sessionUpdateTime = -1;

    /**
     * sid in the form of de.seq.
     */
    public static String sessionIdWithSeq;

    /**
     * Mark time when app is paused.
     */
    public static long pauseTime;
    /**
     * Mark time when app is resumed.
     */
    public static long resumeTime;

    /**
     * 判断是否需要更新seq值，只在主进程中更新。
     * 更新条件1: 暂停到恢复的间隔超过短间隔
     * 更新条件2: 距离上次sid更新时间超过长间隔
     */
    public static void renewSessionIfExpired() {
        Context context = PingbackContextHolder.getAppContext();
        if (null == context) return;

        // Only the main process renews; other processes pick up the new seq through their
        // observer.
        if (!ContextCheck.isMainProcess(context)) return;

        // && binds tighter than ||: renew when (a pause happened and pause-to-resume exceeded the
        // short interval) or time since sessionUpdateTime exceeds the long interval. This method
        // refreshes sessionUpdateTime whenever it renews.
        if (pauseTime > 0 && resumeTime - pauseTime > PingbackConfig.getShortIntervalMillis()
                || (System.currentTimeMillis() - sessionUpdateTime) > PingbackConfig.getLongIntervalMillis()) {
            // Before ensureSession runs, sessionUpdateTime is -1, so the elapsed time exceeds any
            // long interval and the first resume bumps seq. For example, with a 30 s short
            // interval, a pause at 10:00:00 followed by a resume at 10:00:40 also renews.
            sessionSeq++;
            sessionUpdateTime = System.currentTimeMillis();
            updateSessionIdWithSeq();
            // Persisting here is what notifies observers in other processes.
            SessionStore.save(context);
        }
    }

    /**
     * 获取de生成时间
     */
    public static long getSessionCreateTime() {
        ensureSession();
        return sessionCreateTime;
    }

    /**
     * 获取de
     */
    public static String getSessionKey() {
        ensureSession();
        return sessionKey == null ? "" : sessionKey;
    }

    /**
     * 获取sid
     */
    public static String appendSessionSeq(String basicSid) {
        ensureSession();
        // For example, basicSid "abc" with seq 2 gives "abc.2".
        return basicSid + "." + sessionSeq;
    }

    /**
     * Non-null once this process has initialized; volatile so the unlocked check in ensureSession
     * sees the value published inside the lock.
     */
    public static volatile Object sessionToken;

    /**
     * sid初始化
     * 生成de和seq等信息。
     */
    public static void ensureSession() {
        if (null != sessionToken) {
            return;
        }

        Context context = PingbackContextHolder.getAppContext();
        if (null == context) return;

        if (ContextCheck.isMainProcess(context)) {
            boolean initializeDb = false;

            if (null == sessionToken) {
                synchronized (SessionManager.class) {
                    if (null == sessionToken) {
                        // A key already restored, for example through restoreFromBundle, is kept;
                        // only an empty key is generated.
                        if (TextUtils.isEmpty(sessionKey)) {
                            // 默认模式不需要去读内容提供者的数据
                            sessionKey = DeviceInfo2.generateSessionKey();
                        }
                        // Each initialization resets seq to 0 and stamps both times with the same
                        // instant.
                        sessionCreateTime = sessionUpdateTime = System.currentTimeMillis();
                        sessionSeq = 0;
                        initializeDb = true;
                        sessionToken = new Object();
                    }
                }
            }

            // The store is written outside the lock, and only by the thread that performed the
            // initialization.
            if (initializeDb) {
                SessionStore.save(context);
            }

            LogHelper.info("PingbackManager.SessionManager", "Generated new session data, de: ", sessionKey,
                    ", citime: ", sessionCreateTime, ", session seq: ", sessionSeq);
            return;
        }

        // The observer is registered before the first load, so later changes from the main process
        // are picked up.
        registerSessionObserver(context);

        if (null == sessionToken) {
            synchronized (SessionManager.class) {
                if (null == sessionToken) {
                    // Non-main processes take every field from the store instead of generating a
                    // key.
                    loadSession(SessionStore.load(context));
                    sessionToken = new Object();
                }
            }
        }
    }

    public static ContentObserver sessionObserver;

    /**
     * 非主进程中监听session数据的变化
     */
    public static void registerSessionObserver(final Context context) {
        if (null == sessionObserver && !ContextCheck.isMainProcess(context)) {
            synchronized (DeviceInfo2.class) {
                if (null != sessionObserver) return;
                // Callbacks run on the main looper, so reloads happen on the main thread.
                sessionObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Routes the one-argument callback to the two-argument one, so both reload
                        // the same way.
                        this.onChange(selfChange, null);
                    }

                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        loadSession(SessionStore.load(context));
                    }
                };

                try {
                    // notifyForDescendants is false, so only changes to this exact uri trigger a
                    // reload; a SecurityException is reported and logged.
                    context.getContentResolver().registerContentObserver(GlobalVariableProvider.getUri(context), false, sessionObserver);
                } catch (SecurityException e) {
                    ErrorLogger.report("PingbackManager.SessionManager", e);
                    LogHelper.errorThrowable("PingbackManager.SessionManager", e);
                }
            }
        }
    }

    public static void loadSession(Bundle bundle) {
        restoreFromBundle(bundle);
    }

    public static void restoreFromBundle(Bundle bundle) {
        // A null bundle leaves the state unchanged; missing keys read as Bundle defaults, null for
        // "de" and 0 for the numbers.
        if (null != bundle) {
            sessionKey = bundle.getString("de");
            sessionCreateTime = bundle.getLong("citime");
            sessionSeq = bundle.getInt("session_seq");
            sessionUpdateTime = bundle.getLong("sid_update_time");
            updateSessionIdWithSeq();
        }
    }

    /**
     * 将完整的session数据打包
     */
    public static Bundle toBundle() {
        // Initializes first, so the bundle never carries the unset defaults ("" and -1).
        ensureSession();

        Bundle bundle = new Bundle();
        bundle.putString("de", sessionKey);
        bundle.putLong("citime", sessionCreateTime);
        bundle.putInt("session_seq", sessionSeq);
        bundle.putLong("sid_update_time", sessionUpdateTime);
        return bundle;
    }

    // 生命周期
    public static void onPause() {
        pauseTime = System.currentTimeMillis();
    }

    public static void onResume() {
        resumeTime = System.currentTimeMillis();
        // Records the resume time before the check, since renewSessionIfExpired compares it with
        // pauseTime.
        renewSessionIfExpired();
    }

    public static void updateSessionIdWithSeq() {
        // Must be called after any change to sessionKey or sessionSeq to keep sid in step.
        sessionIdWithSeq = sessionKey + "." + sessionSeq;
    }
}
