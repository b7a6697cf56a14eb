package com.iqiyi.ishow.freeflow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.trafficflow.TrafficFlow;
import app.util4.NetworkUtils;

/**
 * The free-flow receiver that MainActivity2 registers for SIM, connectivity and wifi changes: when
 * the network moves from wifi to mobile data, it tells the traffic module.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    public NetworkUtils.NetworkType lastNetwork;

    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.NetworkType current = NetworkUtils.getNetworkType(context);
        if (lastNetwork == NetworkUtils.NetworkType.WIFI && current == NetworkUtils.NetworkType.Mobile) {
            TrafficFlow.switchWifiToMobileData();
        }
        lastNetwork = current;
    }
}
