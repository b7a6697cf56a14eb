package com.velreren.qyapm.agent.android.monitor;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.AgentLog;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Online debugging: takes the APM commands that come by push (IMMessageRecevier hands on the
 * message body) and runs each through the listener that the app set for its kind. A message is a
 * JSON object whose "cmd" names the kind: "xlog" (with "days" and an optional "query"), "tinker",
 * "diag" or "storage_scan"; the others receive the whole object.
 */
public class OLDebugMonitor {

    /** The broadcast that carries a push message to the APM (extras pec_type and pec_body). */
    public static final String ACTION_PUSH_MESSAGE = "com.velreren.qyapm.PUSH_MESSAGE";

    private static QyApm.ApmXlogCommandListener xlogListener;
    private static QyApm.ApmTinkerCommandListener tinkerListener;
    private static QyApm.ApmDiagCommandListener diagListener;
    private static QyApm.ApmStorageScanCommandListener storageScanListener;
    private static boolean pushSwitch = false;
    private static Context context;
    private static IMMessageRecevier receiver;

    public static void setApmXlogCommandListener(QyApm.ApmXlogCommandListener listener) { xlogListener = listener; }

    public static void setApmCommandListener(QyApm.ApmTinkerCommandListener listener) { tinkerListener = listener; }

    public static void setApmDiagCommandListener(QyApm.ApmDiagCommandListener listener) { diagListener = listener; }

    public static void setApmStorageScanCommandListener(QyApm.ApmStorageScanCommandListener listener) { storageScanListener = listener; }

    public static void setPushSwitch(boolean on) { pushSwitch = on; }

    /** A null context (QyApm.init not run) starts nothing. */
    public static synchronized void start(Context ctx) {
        if (ctx == null || receiver != null) {
            return;
        }
        context = ctx.getApplicationContext();
        receiver = new IMMessageRecevier();
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, new IntentFilter(ACTION_PUSH_MESSAGE), Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, new IntentFilter(ACTION_PUSH_MESSAGE));
        }
    }

    public static synchronized void stop() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /** Messages that come while the push switch is off, or that don't parse, are dropped. */
    static void handleMessage(String msg) {
        if (!pushSwitch) {
            AgentLog.debug("[ol_debug]: push switch off, dropped " + msg);
            return;
        }
        try {
            JSONObject json = new JSONObject(msg);
            String cmd = json.optString("cmd");
            if ("xlog".equals(cmd) && xlogListener != null) {
                ArrayList<String> lines = xlogListener.handleXlogMessage(json.optInt("days", 1), json.optString("query", ""));
                AgentLog.info(String.format("[ol_debug]: xlog gave %d lines", lines == null ? 0 : lines.size()));
            } else if ("tinker".equals(cmd) && tinkerListener != null) {
                tinkerListener.handleTinkerPushMessage(json);
            } else if ("diag".equals(cmd) && diagListener != null) {
                diagListener.handleDiagPushMessage(json);
            } else if ("storage_scan".equals(cmd) && storageScanListener != null) {
                storageScanListener.handleStorageScanPushMessage(json, new QyApm.StorageScanCallback() {
                    @Override
                    public void onStorageScanDone(String path) {
                        AgentLog.info("[ol_debug]: storage scan done, " + path);
                    }
                });
            } else {
                AgentLog.debug("[ol_debug]: no handler for " + cmd);
            }
        } catch (Exception e) {
            AgentLog.error("[ol_debug]: bad message " + msg, e);
        }
    }

    /** Logs the business trace that an "ant" call hands in (call type, scene, trace id, order id). */
    public static void handleAntBiz(String antCallType, String antScene, String antBizTraceId, String antSrcOrdId) {
        AgentLog.info(String.format("[ol_debug]: ant biz %s, scene %s, trace %s, order %s", antCallType, antScene, antBizTraceId, antSrcOrdId));
    }
}
