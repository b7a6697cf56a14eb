/*
 * Tracks whether the device has a connected wifi or mobile network by registering itself, in the
 * constructor, as a broadcast receiver on the given context for connectivity and wifi state
 * changes. networkStatus starts true, is cleared when a connectivity broadcast finds no active
 * network or an unconnected one, and is set again on the next connected wifi or mobile broadcast.
 * On that broadcast the room listener is told of a reconnect; otherwise the manager listener is
 * told. release() unregisters the receiver, while both listeners are attached and cleared through
 * their own methods.
 */
package com.syroro.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import app.live.LiveRoomManager;

import org.webrtc.Logging;

public class NetworkDetect extends BroadcastReceiver {

  public static String TAG = "NetworkDetect";
  public LiveRoomManager.RoomListener listener;
  public NetworkListener networkListener;
  public Context context;
  public boolean isRegistered;
  /**
   * True while the last connectivity broadcast showed a connected wifi or mobile network; it
   * starts true, so the first connected broadcast is not treated as a reconnect.
   */
  public boolean networkStatus;
  public IntentFilter intentFilter;

  public NetworkDetect(Context mcontext) {
    this.context = mcontext;
    isRegistered = false;
    networkStatus = true;
    intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络连接状态
    intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);//监听wifi是开关变化的状态
    intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//监听wifi连接状态广播,是否连接上了一个AP
    registerReceiver();
  }

  /**
   * Guarded by isRegistered so this receiver is not registered twice on the context; networkStatus
   * is reset to true along with it.
   */
  private void registerReceiver() {
    if (isRegistered)
      return;

    isRegistered = true;
    networkStatus = true;

    context.registerReceiver(this, intentFilter);
    Logging.d(TAG, "registerReceiver");
  }

  /**
   * Unregisters only when registered, because Android throws IllegalArgumentException when
   * unregistering a receiver that is not registered.
   */
  private void unRegisterReceiver() {
    if (isRegistered) {
      isRegistered = false;
      context.unregisterReceiver(this);
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
      //获取联网管理器
      ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      Logging.d(TAG, "CONNECTIVITY_ACTION");
      //获取网络的连接情况
      NetworkInfo netInfo = connManager.getActiveNetworkInfo();
      if (netInfo != null) {
        if (netInfo.isConnected()) {
          if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            Logging.d(TAG, "wifi enabled");
            // Example: a "no network" broadcast sets networkStatus to false, so the next wifi
            // broadcast finds it false and, with a room listener set, calls only that listener.
            // With status already true, or no room listener, the manager listener is called
            // instead. Either way the status becomes true.
            if (!networkStatus && listener != null) {
              listener.onNetworkConnected();
            } else if (networkListener != null) {
              networkListener.onNetworkConnected();
            }
            networkStatus = true;
          } else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            netInfo.getTypeName();
            if (!networkStatus && listener != null) {
              listener.onNetworkConnected();
            } else if (networkListener != null) {
              networkListener.onNetworkConnected();
            }
            networkStatus = true;
            Logging.d(TAG, "mobile enabled");
          }
        } else {
          Logging.d(TAG, "network disabled");
          // A network that is present but not connected counts as lost, so the next connected
          // broadcast goes down the reconnect path.
          networkStatus = false;
        }
        Logging.d(TAG, "Network Type"
            + "Name: " + netInfo.getTypeName()
            + ", Network State: " + netInfo.getState()
            + ", available: " + netInfo.isAvailable());
      } else {
        Logging.d(TAG, "no network");
        networkStatus = false;
      }
    }
  }

  public void registerListener(LiveRoomManager.RoomListener listener) {
    this.listener = listener;
  }

  /**
   * Clears both listeners, whereas unRegisterManagerListener clears only the manager one.
   */
  public void unRegisterListener() {
    this.listener = null;
    this.networkListener = null;
  }

  /**
   * Stops broadcasts but leaves both listeners attached.
   */
  public void release() {
    Logging.d(TAG, "release");
    unRegisterReceiver();
  }

  public void registerManagerImplementListener(NetworkListener networkListener) {
    this.networkListener = networkListener;
  }

  public void unRegisterManagerListener() {
    this.networkListener = null;
  }

  /**
   * 仅在内部使用, 设备网络状态重置
   */
  public interface NetworkListener {
    /**
     * 网络已连接
     */
    void onNetworkConnected();
  }
}
