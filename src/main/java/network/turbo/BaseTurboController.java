/*
 * Shared base for the mixed controllers. initControllers builds one CellularController and one
 * DualWifiController. getNetwork forwards to the subclass's selectNetwork, which picks between the
 * two and caches the choice in network.
 */
package network.turbo;

import android.content.Context;

import java.util.concurrent.atomic.AtomicInteger;

import connection.IdleDisconnectManager;
import network.RecommendInfo;

public abstract class BaseTurboController implements TurboController {
    public static final String TAG = IdleDisconnectManager.TAG;

    public Context context;

    public AtomicInteger connectCount = new AtomicInteger();
    public AtomicInteger disconnectCount = new AtomicInteger();

    public boolean inited;
    /**
     * Last chosen network, read and cleared from several threads; null means the next
     * selectNetwork must pick again.
     */
    public volatile RecommendInfo network;
    public CellularController cellularController;
    public DualWifiController dualWifiController;

    public BaseTurboController(Context context) {
        this.context = context;
    }

    public void initControllers() {
        cellularController = new CellularController(context);
        dualWifiController = new DualWifiController(context);
    }

    @Override
    public RecommendInfo getNetwork() {
        return selectNetwork();
    }

    public abstract RecommendInfo selectNetwork();
}
