/*
 * Watches connectivity broadcasts and acts only when the detected network type differs from the
 * last one seen. On a change it refreshes density, notifies observers and dispatches a
 * no-connection or connected event, and when connected also a mobile or WiFi event. It saves a
 * network label through UserSession. When connected it also fetches the user's cloud IP string on
 * a worker thread and stores it split into an IP part and a location part. lastNetwork lives on
 * the instance, so repeated types are only filtered for broadcasts delivered to the same receiver
 * object.
 */
package com.iqiyi.melmetor;

import app.api.network.ApiManager;

import app.log10.Logger2;

import app.util4.NetworkUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.iqiyi.melmetor.api.QXOtherApi;
import com.iqiyi.melmetor.model.UserIPCloundConfig;

import app.notify.NotificationCenter;
import app.notify.ThreadPools;

import app.widget.DensityUtils;

import java.io.IOException;

import app.update.EnvChecks;
import netinfo.FlowKt;

import retrofit2.Response;

import app.config2.UserSession;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public static String TAG = "NetworkChangeReceiver";
    /**
     * Set on every connectivity broadcast; it may be null when the type cannot be determined.
     */
    public NetworkUtils.NetworkType currentNetwork;
    /**
     * Last non-null type acted upon; starts null, so the first detected type always counts as a
     * change.
     */
    public NetworkUtils.NetworkType lastNetwork;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger2.logOff(TAG, "onReceive: " + intent.getAction());
        Logger2.logOff(TAG, "onReceive: " + lastNetwork);
        Logger2.logOff(TAG, "onReceive: " + Logger2.intentToString(intent));

        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            currentNetwork = NetworkUtils.getNetworkType(context);
            // A null type leaves lastNetwork untouched, and a repeated type skips everything
            // below, so the events below are not sent again for the same network.
            if (currentNetwork != null && !currentNetwork.equals(lastNetwork)) {
                lastNetwork = currentNetwork;
                DensityUtils.refreshDensity(context);
                // Observers registered under id 2017 receive the new NetworkType object as their
                // argument.
                NotificationCenter.getInstance().notifyObservers(2017, currentNetwork);

                // A type change can still mean there is no usable connection, so connectivity is
                // checked separately from the type.
                if (!EnvChecks.isNetworkConnected(context)) {
                    // 写入网络状态
                    UserSession.saveUserNetwork("无网络");
                    NotificationCenter.getInstance().dispatch(R.ViewIds.NETWORK_NONE_CONNECT);
                } else {
                    // Only queues work on WORK_EXECUTOR and returns at once, so the connect events
                    // below are not held up by the request.
                    refreshCloudIp();

                    NotificationCenter.getInstance().dispatch(R.ViewIds.NETWORK_HAVE_CONNECT);
                    // 写入网络状态
                    if (NetworkUtils.NetworkType.Mobile.equals(currentNetwork)) {
                        NotificationCenter.getInstance().dispatch(R.ViewIds.NETWORK_CHANGE_TO_MOBILE);
                        UserSession.saveUserNetwork(FlowKt.getNetworkName(context));
                    } else if (NetworkUtils.NetworkType.WIFI.equals(currentNetwork)) {
                        NotificationCenter.getInstance().dispatch(R.ViewIds.NETWORK_CHANGE_TO_WIFI);
                        UserSession.saveUserNetwork("wifi");
                    }
                }
            }
        }
    }

    /**
     * Runs a blocking Retrofit call on WORK_EXECUTOR. If the first response is unsuccessful, it
     * tries exactly once more. A null body or empty string stores nothing. An IOException from
     * either attempt is printed and ends the work with no further retry.
     */
    public final void refreshCloudIp() {
        ThreadPools.WORK_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    QXOtherApi mApi = ApiManager.getInstance().getApi(QXOtherApi.class);
                    final Response<UserIPCloundConfig> response = mApi.getUserIP().execute();
                    if (response.isSuccessful()) {
                        final UserIPCloundConfig config = response.body();
                        if (config == null) {
                            return;
                        }
                        String cloudIpInfo = config.getCloundIP();
                        if (cloudIpInfo != null && cloudIpInfo.length() > 0) {
                            // The string splits at its last '-': "A-B-C" gives IP "C" and location
                            // "A-B". With no '-', lastIndex is -1, so the whole string becomes the
                            // IP and Math.max makes the location "".
                            int lastIndex = cloudIpInfo.lastIndexOf('-');
                            String userIp = cloudIpInfo.substring(lastIndex + 1);
                            String userLocation = cloudIpInfo.substring(0, Math.max(lastIndex, 0));
                            UserSession.saveUserIp(userIp);
                            UserSession.saveUserLocation(userLocation);
                        }
                    } else {
                        // Second and final attempt; its result is parsed exactly like the first.
                        final Response<UserIPCloundConfig> response2 = mApi.getUserIP().execute();
                        if (response2.isSuccessful()) {
                            final UserIPCloundConfig config = response2.body();
                            if (config == null) {
                                return;
                            }
                            String cloudIpInfo = config.getCloundIP();
                            if (cloudIpInfo != null && cloudIpInfo.length() > 0) {
                                int lastIndex = cloudIpInfo.lastIndexOf('-');
                                String userIp = cloudIpInfo.substring(lastIndex + 1);
                                String userLocation = cloudIpInfo.substring(0, Math.max(lastIndex, 0));
                                UserSession.saveUserIp(userIp);
                                UserSession.saveUserLocation(userLocation);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
