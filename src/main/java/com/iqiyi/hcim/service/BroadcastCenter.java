/*
 * Receives screen-off, connectivity and user-present broadcasts and hands each one to the SDK
 * executor. There ProcessBroadcastTask dispatches on the action to heartbeat, connection-state,
 * ping and restart-counter updates. A static flag remembers whether an earlier broadcast carried
 * network info. Because of it, a reconnect after a known network invalidates the current
 * connection state, while the first reported network does not.
 */
package com.iqiyi.hcim.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.iqiyi.hcim.core.im.HCPing;
import com.iqiyi.hcim.core.im.HCRestart;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.manager.HeartbeatState;
import com.iqiyi.hcim.manager.PingbackStore;
import com.iqiyi.hcim.manager.QuillHelper;
import com.iqiyi.hcim.service.conn.ConnState;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;

public class BroadcastCenter extends BroadcastReceiver {

    /**
     * Set on the first connectivity broadcast with non-null network info, whether connected or
     * not, and never cleared.
     */
    private static boolean mHasNetworkInfo = false;


    public static class ProcessBroadcastTask implements Runnable {

        public Context context;
        public Intent  intent;


        public ProcessBroadcastTask(Context context, Intent intent) {
            this.context = context;
            this.intent = intent;
        }

        @Override
        public void run() {
            // Null intents and empty actions are ignored; actions other than the three handled
            // ones are only logged.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            L.d("[ProcessBroadcastTask] run: " + intent.getAction());
            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_OFF:
                    onScreenOff();
                    break;
                case ConnectivityManager.CONNECTIVITY_ACTION:
                    onConnectivityAction(context);
                    break;
                case Intent.ACTION_USER_PRESENT:
                    onUserPresent(context);
                    break;
                default:
                    L.d("[ProcessBroadcastTask] no use action, nothing to do.");
                    break;
            }
        }
    }

    private static void onConnectivityAction (Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing connectivity service or no active network is handled as a disconnect.
            NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
            if (info == null) {
                QuillHelper.write("[BroadcastCenter] onConnectivityAction, info == null");
                onNetworkDisconnected();
                return;
            }

            // The old value is read before the flag is set, so this broadcast can tell whether it
            // is the first to carry network info.
            boolean bHasNetworkInfo = mHasNetworkInfo;
            mHasNetworkInfo = true;
            QuillHelper.writeLog("[BroadcastCenter], onConnectivityAction: " + info);
            if (info.isConnected()) {
                // A connected network resets the restart repeat count, then sends a ping on a
                // child thread and uploads stored pingbacks.
                HCRestart.INSTANCE.resetRepeatCount();

                // 如果前面有网络信息, 则执行断开连接操作
                if (bHasNetworkInfo) {
                    ConnState.INSTANCE.setInvalid();
                }
                HCPing.INSTANCE.sendOnChildThread();
                PingbackStore.INSTANCE.batchUpload();
            } else {
                onNetworkDisconnected();
            }
        } catch (Throwable e) {
            // Any Throwable is logged and not rethrown, so the executor task ends normally.
            L.e("[BroadcastCenter] onConnectivityAction, "
                    + e.getClass().getSimpleName() + ": " + e.getMessage());
        }
    }

    /**
     * Both heartbeat state and connection state are told of the disconnect.
     */
    private static void onNetworkDisconnected() {
        HeartbeatState.onNetworkDisconnected();
        ConnState.INSTANCE.onNetworkDisconnected();
    }

    private static void onUserPresent(Context context) {
        // An unlock while the app is in the foreground also resets the restart repeat count.
        if (HCTools.isRunningForeground(context)) {
            HCRestart.INSTANCE.resetRepeatCount();
            HeartbeatState.onForegroundUnlock();
        } else {
            HeartbeatState.onBackgroundUnlock();
        }
    }

    private static void onScreenOff() {
        HeartbeatState.onScreenOff();
    }

    /**
     * onReceive only logs and schedules, and all handling runs later on the SDK executor.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        L.d("[BroadcastCenter] onReceive: " + intent.getAction());
        HCSDK.INSTANCE.getExecutor().execute(new ProcessBroadcastTask(context, intent));
    }
}
