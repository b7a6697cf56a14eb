/*
 * Receives player events once registered through IRtcPlayer.RegisterCallBack: startup, stream
 * state codes, warnings, raw user data, JSON results and errors.
 */
package org.webrtc;

public interface IRTCPlayerHandler {
  void OnInitFinish();

  void OnStart();

  void onLiveStreamCallback(int state, String msg);

  void onWarningMessage(int type, int errCode, String msg, String extraInfo);

  void OnGotCommonUserData(int dataType, byte[] data, int dataLen, String extra);

  void onSuccess(String json);

  void OnError(RTCPlayerError error);
}
