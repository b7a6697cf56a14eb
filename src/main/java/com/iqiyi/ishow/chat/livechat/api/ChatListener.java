/*
 * Callback for incoming message text and for connection state changes.
 */
package com.iqiyi.ishow.chat.livechat.api;

public interface ChatListener {
  void onMessage(String msg);
  void onStateChanged(ConnectionState state);
}
