/*
 * Chooses a network with dual Wi-Fi first and cellular as fallback, caching the pick in the
 * inherited network field. Only the cellular controller is watched, so cellular changes update the
 * cache unless it holds a dual Wi-Fi pick. disconnect clears the cache and the cellular request
 * but leaves the Wi-Fi controller's stored value.
 */
package network.turbo;

import android.content.Context;

import network.RecommendInfo;
import util.TurboLog;

public class DualWifiMixController extends BaseTurboController {

    public DualWifiMixController(Context context) {
        super(context);
        TurboLog.i(TAG,"daul wifi mix turbo");
    }

    @Override
    public void init() {
        if (inited) {
            TurboLog.i(TAG, "daul wifi mix turbo already inited");
            return;
        }
        inited = true;

        TurboLog.i(TAG, "daul wifi mix turbo init async");

        initControllers();
        watchNetworkChanges();
    }

    @Override
    public void disconnect() {
        network = null;
        cellularController.disconnect();
        TurboLog.i(TAG, "dual wifi priority turbo disconnect");
    }

    public final RecommendInfo pickNetwork() {
        if (network != null) {
            TurboLog.d(TAG, "dualwifi mix turbo,reuse network:" + network.toString());
            return network;
        }
        // A fresh scan each time the cache is empty; it does not block.
        RecommendInfo networkInfo = dualWifiController.getNetwork();
        if (networkInfo == null) {
            TurboLog.i(TAG, "dualwifi mix turbo,dual wifi network is empty");
            // Fallback; the first cellular request can block this thread for up to one second.
            networkInfo = cellularController.getNetwork();
            if(networkInfo == null){
                TurboLog.i(TAG, "dualwifi mix turbo,celluar network is empty");
            }else{
                network = networkInfo;
                TurboLog.i(TAG, "dualwifi mix turbo,find celluar network:" + networkInfo.toString());
            }
            // Null when both are empty, so the next call scans and requests again.
            return network;

        } else {
            network = networkInfo;
        }
        TurboLog.i(TAG, "dualwifi mix turbo,find dual wifi network:" + networkInfo.toString());
        return network;
    }

    @Override
    public RecommendInfo selectNetwork() {
        return pickNetwork();
    }

    public final void watchNetworkChanges() {
        cellularController.addListener(new CellularController.NetworkListener() {
            @Override
            public void onNetworkChanged(RecommendInfo network) {
                // An empty cache adopts the cellular value. A cached type 2 pick is kept whatever
                // arrives. A cached type 1 pick is replaced, also by null when cellular is lost.
                if (DualWifiMixController.this.network == null) {
                    DualWifiMixController.this.network = network;
                    TurboLog.i(TAG, "daul wifi mix turbo,change cur network to " + (DualWifiMixController.this.network != null ? DualWifiMixController.this.network.toString() : "null"));
                }else{
                    if(DualWifiMixController.this.network.getType() == 2){
                        TurboLog.i(TAG, "daul wifi mix turbo,ignore celluar network change on turbo wifi");
                    }else if(DualWifiMixController.this.network.getType() == 1){
                        DualWifiMixController.this.network = network;
                        TurboLog.i(TAG, "daul wifi mix turbo,replace cur network to " + (DualWifiMixController.this.network != null ? DualWifiMixController.this.network.toString() : "null"));
                    }
                }
            }
        });
    }
}
