package org.velreren.android.pingback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.pingback6.PingbackManager;

/**
 * Registered once per process by PingbackManagerBuilder for connectivity changes: when a network
 * is connected again, the pingbacks that are still stored are sent.
 */
public class PingbackNetworkChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return;
        }
        PingbackManager manager = PingbackManager.getInstance();
        if (manager != null) {
            manager.resumeDelivery();
        }
    }
}
