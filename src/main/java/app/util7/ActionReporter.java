package app.util7;

import android.os.SystemClock;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The quality record of the passport's flows: a flow starts on a page (or under a key) with the
 * way it is tried, and ends as a success, a failure or a cancel; its end is sent as an error-type
 * pingback with the result and the time it took. Steps and actions met on the way are kept with it.
 */
public final class ActionReporter {

    public static final String RESULT_SUCCESS = "0";
    public static final String RESULT_FAILURE = "1";
    public static final String RESULT_CANCEL = "2";

    private static final Map<String, Long> STARTS = new HashMap<>();
    private static final Map<String, StringBuilder> ACTIONS = new LinkedHashMap<>();

    private ActionReporter() {
    }

    // ---- starts ----

    /** A flow starts on rpage, tried the given way; the page becomes the login's current page. */
    public static void reportStart(String rpage, String way) {
        synchronized (STARTS) {
            STARTS.put(rpage, SystemClock.elapsedRealtime());
        }
        appendAction(way, rpage);
        LoginErrorReporter.getInstance().setCurrentPage(rpage);
    }

    public static void reportStart(String rpage) {
        reportStart(rpage, "");
    }

    public static void begin(String key, String way) {
        reportStart(key, way);
    }

    public static void recordStart(String key, String way) {
        reportStart(key, way);
    }

    public static void reportLoginStart(String rpage, String way) {
        reportStart(rpage, way);
    }

    public static void reportLoginType(String rpage, String way) {
        reportStart(rpage, way);
    }

    public static void startStep(String key) {
        reportStart(key);
    }

    // ---- ends ----

    static void end(String key, String result, String detail) {
        Long start;
        StringBuilder actions;
        synchronized (STARTS) {
            start = STARTS.remove(key);
            actions = ACTIONS.remove(key);
        }
        Map<String, String> params = new HashMap<>();
        params.put("key", key);
        params.put("result", result);
        if (start != null) {
            params.put("tm", String.valueOf(SystemClock.elapsedRealtime() - start));
        }
        if (actions != null && actions.length() > 0) {
            params.put("actions", actions.toString());
        }
        if (detail != null && !detail.isEmpty()) {
            params.put("detail", detail);
        }
        PingbackSender.deliver(PingbackSender.T_ERROR, LoginErrorReporter.getInstance().getCurrentPage(), null, null, params);
    }

    public static void reportSuccess(String key) {
        end(key, RESULT_SUCCESS, null);
    }

    public static void succeed(String key) {
        reportSuccess(key);
    }

    public static void endStep(String key) {
        reportSuccess(key);
    }

    /** The result of a step, such as "0" for an SMS that was sent. */
    public static void recordResult(String key, String result) {
        end(key, result, null);
    }

    public static void reportFailure(String key) {
        end(key, RESULT_FAILURE, null);
    }

    public static void fail(String key) {
        reportFailure(key);
    }

    public static void recordFailure(String key) {
        reportFailure(key);
    }

    public static void reportFailed(String key) {
        reportFailure(key);
    }

    public static void reportLoginFailed(String key) {
        reportFailure(key);
    }

    public static void reportLoginFailure(String key) {
        reportFailure(key);
    }

    public static void reportNetworkError(String key) {
        end(key, RESULT_FAILURE, "network");
    }

    public static void reportLogout(String key) {
        end(key, RESULT_FAILURE, "logout");
    }

    public static void reportCancel(String key) {
        end(key, RESULT_CANCEL, null);
    }

    public static void recordCancel(String key) {
        reportCancel(key);
    }

    public static void reportBack(String key) {
        reportCancel(key);
    }

    public static void leave(String key) {
        reportCancel(key);
    }

    public static void sendClosePingback(String key) {
        reportCancel(key);
    }

    // ---- events on the way ----

    /** Keeps an action with the flow of the given key, in order. */
    public static void appendAction(String action, String key) {
        synchronized (STARTS) {
            StringBuilder sb = ACTIONS.get(key);
            if (sb == null) {
                sb = new StringBuilder();
                ACTIONS.put(key, sb);
            }
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(action);
        }
    }

    /** Drops what was kept for the given key. */
    public static void clearActions(String key) {
        synchronized (STARTS) {
            ACTIONS.remove(key);
            STARTS.remove(key);
        }
    }

    public static void reportAction(String action) {
        appendAction(action, LoginErrorReporter.getInstance().getCurrentPage());
    }

    public static void record(String action) {
        reportAction(action);
    }

    public static void log(String action) {
        reportAction(action);
    }

    public static void reportClick(String action, String way) {
        appendAction(action, LoginErrorReporter.getInstance().getCurrentPage());
        appendAction(way, LoginErrorReporter.getInstance().getCurrentPage());
    }

    public static void reportQqSdkLogin(String rpage) {
        reportStart(rpage, "qqsdk");
    }

    /** A step of the flow under key is reported as reached. */
    public static void report(String key) {
        end(key, RESULT_SUCCESS, null);
    }

    /** A step of the flow under key is reported with the code it ended with. */
    public static void report(String key, String code) {
        end(key, code, null);
    }

    /** An interface called from a block of a page. */
    public static void report(String rpage, String block, String api) {
        end(rpage, RESULT_SUCCESS, block + ":" + api);
    }

    public static void reportResult(String code, String message, String api) {
        LoginErrorReporter.getInstance().report(code, message, api);
    }

    public static void reportBind(String code, String message, String api) {
        LoginErrorReporter.getInstance().report(code, message, api);
    }

    public static void reportEvent(String code, String message, String api) {
        LoginErrorReporter.getInstance().report(code, message, api);
    }

    public static void reportDetail(String key, String detail) {
        end(key, RESULT_SUCCESS, detail);
    }

    public static void reportStat(String key, String value) {
        end(key, value, null);
    }

    /** The account's state as the server tells it at a logout check. */
    public static void reportAccountStatus(String reason, String uid, String vipLevel) {
        Map<String, String> params = new HashMap<>();
        params.put("reason", reason);
        params.put("uid", uid);
        params.put("vip", vipLevel);
        PingbackSender.deliver(PingbackSender.T_ERROR, null, null, null, params);
    }
}
