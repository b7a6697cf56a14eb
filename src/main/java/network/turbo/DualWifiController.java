/*
 * Looks for a connected Wi-Fi network among all networks the system reports, wraps it as a type 2
 * RecommendInfo, stores it in network and returns it. Nothing is registered with the system; each
 * getNetwork call scans anew, and disconnect only clears the stored value.
 */
package network.turbo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import connection.IdleDisconnectManager;
import network.RecommendInfo;
import util.TurboLog;

public class DualWifiController implements TurboController {
    public static final String TAG = IdleDisconnectManager.TAG;

    public Context context;

    public boolean inited;

    public volatile RecommendInfo network;

    public DualWifiController(Context context) {
        this.context = context;
    }

    @Override
    public void init() {
        if (inited) {
            TurboLog.i(TAG, "daul wifi turbo already inited");
            return;
        }
        inited = true;
    }

    @Override
    public RecommendInfo getNetwork() {
        if (context == null) {
            return null;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return null;
        }
        RecommendInfo recommendInfo = null;
        Network[] networks = connManager.getAllNetworks();
        // With zero or one network the scan is skipped and null is returned without touching the
        // stored value.
        if (networks.length > 1) {
            Network tmpNetwork;
            // Each Wi-Fi match overwrites the previous one, so the last in the array wins; with
            // more than two networks, non-Wi-Fi entries are skipped. Examples: [wifiA, wifiB,
            // cell] gives wifiB, [wifiA, cell] gives null, and [cell, wifiA] stops at once with
            // null.
            for (int i = 0; i < networks.length; i++) {
                tmpNetwork = networks[i];
                boolean isWifiNetwork = isWifiNetwork(connManager, tmpNetwork);
                if (isWifiNetwork) {
                    TurboLog.i(TAG, "find wifi network:" + i + " network:" + tmpNetwork.toString());
                    recommendInfo = new RecommendInfo();
                    recommendInfo.setType(2);
                    recommendInfo.setNetwork(networks[i]);
                } else {
                    TurboLog.i(TAG, "skip not wifi network:" + i);
                    if (networks.length == 2) {
                        TurboLog.i(TAG, "2 networks,one is not wifi,there must be no dual wifi");
                        recommendInfo = null;
                        break;
                    }
                }
            }
            // The stored value is overwritten on every scan of two or more networks, null
            // included.
            setNetwork(recommendInfo);
            return recommendInfo;
        }
        TurboLog.i(TAG, "less than 2 network,request dual wifi failed");
        return null;
    }

    public final boolean isWifiNetwork(ConnectivityManager connManager, Network tmpNetwork) {
        if(tmpNetwork == null){
            return false;
        }
        // The check only runs on API 23 and above; on older versions every network counts as not
        // Wi-Fi, so getNetwork returns null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                NetworkCapabilities networkCapabilities = connManager.getNetworkCapabilities(tmpNetwork);
                if (networkCapabilities == null) {
                    return false;
                }
                // A network counts only if it uses the Wi-Fi transport and its NetworkInfo also
                // reports connected; any runtime error from these queries means not Wi-Fi.
                if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return false;
                }
                NetworkInfo info = connManager.getNetworkInfo(tmpNetwork);
                if (info == null || !info.isConnected()) {
                    return false;
                }
                return true;
            } catch (RuntimeException e) {
                return false;
            }

        }
        return false;
    }

    @Override
    public void disconnect() {
        network = null;
        TurboLog.i(TAG,"dual wifi turbo disconnect");
    }

    public final void setNetwork(RecommendInfo recommendInfo){
        this.network = recommendInfo;
    }
}
