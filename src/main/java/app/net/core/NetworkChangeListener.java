/*
 * Refreshes the super pipe IP list on the DNS executor when the network becomes 3G, 4G, 5G or
 * WiFi, ignoring repeat changes that arrive within 3 seconds of the last accepted one.
 */
package app.net.core;

import android.os.SystemClock;

import java.util.concurrent.atomic.AtomicLong;

import app.net.error.NetworkErrors;
import org.velreren.net.NetLog;
import threadpool.ThreadPoolManager;

public class NetworkChangeListener implements dns2.NetworkChangeListener {
    public AtomicLong lastRefreshTime = new AtomicLong(0);

    @Override
    public void onNetworkChanged(NetworkErrors.NetworkType networkType) {
        if (networkType == NetworkErrors.NetworkType.MOBILE_4G || networkType == NetworkErrors.NetworkType.MOBILE_5G
            || networkType == NetworkErrors.NetworkType.MOBILE_3G || networkType == NetworkErrors.NetworkType.WIFI) {
            long now = SystemClock.elapsedRealtime();
            // elapsedRealtime is monotonic. For example, if the last refresh was at 10000 and now
            // is 12500, then 2500 < 3000 and the change is ignored.
            if (now - lastRefreshTime.get() < 3 * 1000) {
                NetLog.log("refresh super pipe ip too frequently, ignore it.");
                return;
            }
            lastRefreshTime.set(now);

            // refreshIps can block for several seconds, so it runs off the caller's thread.
            ThreadPoolManager.getInstance().getDnsExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    SuperPipeIpManager.refreshIps();
                }
            });
        }
    }
}
