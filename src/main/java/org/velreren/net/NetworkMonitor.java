package org.velreren.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.net.error.NetworkErrors;
import dns2.NetworkChangeListener;

/**
 * Watches the active network: b() gives its type (NetworkErrors.NetworkType's ordinal, 0 when
 * off), and listeners hear each change of type from the connectivity broadcasts, which are
 * registered when the first listener is added.
 */
public class NetworkMonitor {

    private final Context context;
    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private NetworkErrors.NetworkType lastType;
    private boolean registered;

    public NetworkMonitor(Context context) {
        this.context = context != null ? context.getApplicationContext() : null;
    }

    private NetworkErrors.NetworkType type() {
        return context == null ? NetworkErrors.NetworkType.OFF : NetworkErrors.getNetworkType(context);
    }

    public int b() {
        return type().ordinal();
    }

    public boolean isNetworkAvailable() {
        return type() != NetworkErrors.NetworkType.OFF;
    }

    public synchronized void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
        if (registered || context == null) {
            return;
        }
        registered = true;
        lastType = type();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkErrors.NetworkType now = type();
                if (now == lastType) {
                    return;
                }
                lastType = now;
                for (NetworkChangeListener l : listeners) {
                    l.onNetworkChanged(now);
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
}
