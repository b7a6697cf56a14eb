/*
 * Broadcast receiver that forwards push messages whose pec_type is "apm" to
 * OLDebugMonitor.handleMessage and ignores all other types without logging.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreren.qyapm.agent.android.logging.AgentLog;

class IMMessageRecevier extends BroadcastReceiver {
    public IMMessageRecevier() {}
    @Override
    public void onReceive(Context context, Intent intent) {
        // 监听消息
        // 如果为APM自定义消息，则pec_type为"apm"
        String type=intent.getStringExtra("pec_type");
        if ("apm".equals(type)) {
            String msg = intent.getStringExtra("pec_body");
            AgentLog.info(String.format("APM Receive push message %s", msg));
            // A null or empty body is logged at debug level and not forwarded, so handleMessage
            // only ever receives non-empty text.
            if (msg != null && msg.length() > 0) {
                OLDebugMonitor.handleMessage(msg);
            } else {
                AgentLog.debug(String.format("APM Receive empty message %s", type));
            }
        }
    }
}
