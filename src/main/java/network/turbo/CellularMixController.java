/*
 * Chooses a network with cellular first and dual Wi-Fi as fallback, caching the pick in the
 * inherited network field. init wires the sub-controllers and registers a listener on the cellular
 * controller, so later cellular gains and losses can replace the cached pick. disconnect clears
 * the cache and tears down the cellular request.
 */
package network.turbo;

import android.content.Context;

import network.RecommendInfo;
import util.TurboLog;

public class CellularMixController extends BaseTurboController {
    public CellularMixController(Context context) {
        super(context);
        TurboLog.i(TAG,"celluar mix turbo");
    }

    @Override
    public void init() {
        if (inited) {
            TurboLog.i(TAG, "celluar mix turbo already inited");
            return;
        }
        inited = true;
        initControllers();
        // Must follow initControllers, since the listener is attached to the cellular controller
        // it creates.
        watchNetworkChanges();
        TurboLog.i(TAG, "celluar mix turbo init async");
    }

    @Override
    public void disconnect() {
        network = null;
        cellularController.disconnect();
        TurboLog.i(TAG, "celluar priority disconnect");
    }

    public final RecommendInfo pickNetwork() {
        if (network != null) {
            TurboLog.d(TAG, "celluar mix turbo,reuse network:" + network.toString());
            return network;
        }
        // May block this thread for up to one second on the first cellular request.
        RecommendInfo networkInfo = cellularController.getNetwork();
        if (networkInfo == null) {
            TurboLog.i(TAG, "celluar mix turbo,celluar network is empty");
            networkInfo = dualWifiController.getNetwork();
            if(networkInfo == null) {
                TurboLog.i(TAG, "celluar mix turbo,dual wifi network is empty");
            }else{
                network = networkInfo;
                TurboLog.i(TAG, "celluar mix turbo,find celluar network:" + networkInfo.toString());
            }
            // Null when both are empty, leaving the cache empty so the next call tries again.
            return network;
        } else {
            network = networkInfo;
        }
        TurboLog.i(TAG, "celluar mix turbo,find celluar network:" + networkInfo.toString());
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
                if (CellularMixController.this.network == null) {
                    CellularMixController.this.network = network;
                    TurboLog.i(TAG, "celluar mix turbo,change cur network to " + (CellularMixController.this.network != null ? CellularMixController.this.network.toString() : "null"));
                }else{
                    if(CellularMixController.this.network.getType() == 2){
                        CellularMixController.this.network = network;
                    }else if(CellularMixController.this.network.getType() == 1){
                        if(network == null){
                            CellularMixController.this.network = network;
                        }else if(network.getType() == 2){
                            TurboLog.i(TAG, "celluar mix turbo,ignore wifi network change");
                        }else{
                            CellularMixController.this.network = network;
                        }
                        TurboLog.i(TAG, "celluar mix turbo,replace cur network to " + (CellularMixController.this.network != null ? CellularMixController.this.network.toString() : "null"));
                    }
                }
            }
        });
    }
}
