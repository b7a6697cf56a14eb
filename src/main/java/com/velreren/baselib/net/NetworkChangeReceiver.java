/*
 * Reacts to connectivity and foreground broadcasts by posting the current NetInfo to a main-looper
 * handler, which stores it in networkType and notifies the listeners map when it differs from the
 * stored value. While callbackKeys is non-empty, the handler also re-queries the network type
 * every 60 seconds. All listener calls run on the main thread, and calls made off it are reposted
 * there. For connectivity broadcasts, refreshNetworkType may also refresh privacy info once the
 * first broadcast has passed.
 */
package com.velreren.baselib.net;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import app.log3.Logger2;
import device.info.PrivacyApi;
import network.BaseCashierFragment;
import network.NetworkCallback;
import network.NetInfo;
import network.NetworkUtils;
import util.FlowUtils;

public class NetworkChangeReceiver extends BroadcastReceiver {
    /**
     * Null until the first update, which is stored without notifying anyone.
     */
    public NetInfo networkType;
    /**
     * Set on every onReceive; the periodic check reads it, and that check is only scheduled after
     * a broadcast has set it.
     */
    public Context appContext;
    private static final String LOG_TAG = "NetworkChangeReceiver";
    /**
     * Callbacks
     */
    public Map<String, NetworkCallback> listeners = new ConcurrentHashMap<>();
    /**
     * Only its size is read here: it gates the 60-second recheck, while notifications go to
     * listeners.
     */
    public CopyOnWriteArraySet<String> callbackKeys = new CopyOnWriteArraySet<>();
    /**
     * Per instance: refreshNetworkType flips it on its first call and returns without refreshing.
     */
    public boolean initialized = false;

    public final boolean hasCallbacks() {
        return callbackKeys.size() > 0;
    }

    /**
     * Example: null then WIFI stores WIFI silently; WIFI then WIFI returns at compareTo == 0; WIFI
     * then OFF stores OFF and notifies every non-null listener.
     */
    public final void updateNetworkType(NetInfo newType) {
        if (networkType == null) {
            networkType = newType;
            return;
        }
        if ((networkType.compareTo(newType)) == 0) {
            return;
        }
        networkType = newType;
        for (Map.Entry<String, NetworkCallback> listenerEntry : listeners.entrySet()) {
            if (listenerEntry.getValue() != null) {
                notifyListener(newType, listenerEntry.getValue());
            }
        }

    }

    public final void removeCheckMessages(Handler handler) {
        handler.removeMessages(MSG_DO_OTHER);
    }

    /**
     * Called right after removeCheckMessages, so at most one check is pending; 60000 ms is one
     * minute.
     */
    public final void sendDelayedCheck(Handler handler) {
        Message msg = Message.obtain();
        msg.what = MSG_DO_OTHER;
        handler.sendMessageDelayed(msg, 60000);
    }

    /**
     * Its message carries the new NetInfo in obj.
     */
    private static final int MSG_DO_NET_CHANGE = 0;
    private static final int MSG_DO_OTHER = 1;

    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DO_NET_CHANGE:
                    updateNetworkType((NetInfo) msg.obj);
                    if (NetworkChangeReceiver.this.hasCallbacks()) {
                        removeCheckMessages(handler);
                        sendDelayedCheck(handler);
                    }
                    break;
                case MSG_DO_OTHER:
                    NetInfo netInfo = NetworkUtils.queryNetworkType(appContext);
                    if (netInfo != null) {
                        updateNetworkType(netInfo);
                    }
                    // The check reschedules itself each minute and stops once callbackKeys is
                    // empty.
                    if (NetworkChangeReceiver.this.hasCallbacks()) {
                        removeCheckMessages(handler);
                        sendDelayedCheck(handler);
                    }
                    break;
                default:
            }
        }
    };


    /**
     * True means the caller must stop: the listener is null, or the call was reposted to the main
     * looper and reruns from there. False means the caller is already on the main thread.
     */
    public final boolean postIfNotMainThread(NetInfo type, NetworkCallback listener) {
        if (listener == null)
            return true;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyListener(type, listener);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 向子类分发网络状态
     *
     * @param type     当前的网络状态
     * @param callback 回调
     */
    public final void notifyAuxListener(NetInfo type, BaseCashierFragment callback) {
        // Example MOBILE_4G: onNetworkChange(true), onNetworkTypeChange, onChangeToMobile,
        // onChangeTo4G, onChangeToConnected, onChangeToNotWifi. OTHER gets onNetworkChange(true),
        // the type change and onChangeToNotWifi, but not onChangeToConnected. OFF gets
        // onNetworkChange(false), the type change and onChangeToOff.
        if (postIfNotMainThread(type, callback)) {
            return;
        }
        callback.onNetworkChange(NetInfo.OFF != type);
        callback.onNetworkTypeChange(type);
        if (NetInfo.WIFI == type) {
            callback.onChangeToWifi(type);
        }
        if (NetInfo.OFF == type) {
            callback.onChangeToOff(type);
        }
        if (NetInfo.MOBILE_2G == type || NetInfo.MOBILE_3G == type || NetInfo.MOBILE_4G == type || NetInfo.MOBILE_5G == type) {
            callback.onChangeToMobile(type);
        }
        if (NetInfo.MOBILE_2G == type) {
            callback.onChangeTo2G(type);
        }
        if (NetInfo.MOBILE_3G == type) {
            callback.onChangeTo3G(type);
        }
        if (NetInfo.MOBILE_4G == type) {
            callback.onChangeTo4G(type);
        }
        if (NetInfo.MOBILE_5G == type) {
            callback.onChangeTo5G(type);
        }
        if (NetInfo.OFF != type && NetInfo.OTHER != type) {
            callback.onChangeToConnected(type);
        }
        if (NetInfo.OFF != type && NetInfo.WIFI != type) {
            callback.onChangeToNotWifi(type);
        }
    }

    public final void notifyListener(NetInfo type, NetworkCallback cb) {
        boolean isMainThread = postIfNotMainThread(type, cb);
        if (isMainThread) {
            return;
        }
        // BaseCashierFragment listeners get the detailed per-type dispatch; any other callback
        // only gets the connected flag.
        if (cb instanceof BaseCashierFragment) {
            notifyAuxListener(type, (BaseCashierFragment) cb);
        } else {
            cb.onNetworkChange(NetInfo.OFF != type);
        }
    }

    @SuppressLint("MissingPermission")
    public final void refreshNetworkType(Context context, Intent intent) {
        //过滤首次触发广播的操作
        if (!initialized) {
            initialized = true;
            Logger2.e(LOG_TAG, "first time trig connectivity broadcast,skip update network type");
            return;
        }
        //只在主进程处理
        if (!FlowUtils.isMainProcess()) {
            Logger2.e(LOG_TAG, "not main process,skip update network type:" + android.os.Process.myPid());
            return;
        }
        //排除空数据的操作
        NetworkInfo netInfo = null;
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // EXTRA_NETWORK_INFO describes the network this broadcast is about, which may differ
            // from the active one.
            netInfo = (NetworkInfo) bundle.get(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        if (netInfo == null) {
            Logger2.e(LOG_TAG, "net info is null,skip update network type");
            return;
        }
        //获取当前系统的网络连接情况
        NetworkInfo.State state = netInfo.getState();
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前的活动的网络
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        //判断网络是否已连接
        boolean isConnected = state == NetworkInfo.State.CONNECTED;

        // An unknown active network counts as no mismatch.
        boolean isTypeMismatch = activeNetInfo != null && activeNetInfo.getType() != netInfo.getType();
        Logger2.log(LOG_TAG, "isConnected:" + isConnected);
        Logger2.log(LOG_TAG, "isTypeMismatch:" + isTypeMismatch);
        Logger2.logPair(LOG_TAG, "activeNetInfo.getType:", activeNetInfo != null ? activeNetInfo.getType() : "unknown");
        Logger2.logPair(LOG_TAG, "netInfo.getType:", netInfo.getType());
        //已连接&&获取的活动网络，与触发的广播不一样，则忽略
        if (isConnected && isTypeMismatch) {
            Logger2.e(LOG_TAG, "condition not satisfied,skip update network type");
            return;
        }
        Logger2.log(LOG_TAG, "update network type realtime");
        //上述条件都符合，立即刷新
        PrivacyApi.refreshPrivacyInfo(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null or empty action becomes "", so the equals checks below never see null.
        String action = TextUtils.isEmpty(intent.getAction()) ? "" : intent.getAction();
        appContext = context.getApplicationContext();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                || "org.velreren.video.action.ENTER_FOREGROUND".equals(action)) {
            // Dropping pending status messages means a burst of broadcasts only delivers the
            // latest status.
            handler.removeMessages(MSG_DO_NET_CHANGE);
            // NetworkUtils' stored info and detail are reset before reading the status that is
            // posted.
            NetworkUtils.setNetworkInfo(NetworkUtils.getNetworkInfo(context, true));
            NetworkUtils.setNetworkDetail(NetworkUtils.getNetworkDetail(context));
            NetInfo netCur = NetworkUtils.getNetworkStatus(context);
            if (Logger2.isDebugEnabled()) {
                Logger2.logAll(LOG_TAG, "onReceive: ", action, " ", netCur);
            }
            Message msg = Message.obtain();
            msg.what = MSG_DO_NET_CHANGE;
            msg.obj = netCur;
            handler.sendMessage(msg);
            // The foreground action only posts the status. Exceptions from the refresh are printed
            // and kept inside onReceive.
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                try {
                    refreshNetworkType(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
