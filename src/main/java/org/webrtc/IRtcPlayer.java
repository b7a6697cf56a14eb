/*
 * Declares a player's control API: a callback handler is registered, an Android Context is given
 * to Initialize, and streams are started or stopped by user id or URL. Rendering surfaces, camera
 * capture, audio input, video filters and string or byte key-value settings are each changed
 * through separate calls.
 */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.List;

public interface IRtcPlayer {

  void RegisterCallBack(IRTCPlayerHandler iRTCPlayerHandler);

  void ReleaseCallBack();

  boolean Initialize(Context context);

  void Release();

  void Start(String userId);

  void Start(String url, RTCMode streamType);

  void Start(String userId, RTCMode streamType, int resultCode, Intent data);

  boolean Preview();

  void setAudioEnabled(boolean enabled);

  void EnablePCMSource(boolean enabled);

  void setVideoEnabled(boolean enabled);

  void SetWindow(SurfaceView window);

  void SetWindow(List<SurfaceView> surfaceViews);

  void Stop(String userId);

  void Stop();

  void Pause();

  void Resume();

  void SetVideoScale(int scale);

  void SetVolume(int volume);

  void StartCapture();

  void StopCapture();

  void SwitchCamera();

  void AutoFocus(final Camera.AutoFocusCallback callback);

  void CancelAutoFocus();

  /**
   * The length argument lets the caller pass fewer bytes than the array holds.
   */
  void SetAudioFrameBuffer(byte[] data, int length, int timestamp);

  void RegisterVideoFilter(VideoFrameFilterInterface filterInterface);

  void ReleaseVideoFilter();

  void SetValue(String key, String value);

  /**
   * valueLen lets the byte count differ from the array length.
   */
  void SetValue(String key, byte[] value, int valueLen);

  /**
   * Returns void, so the caller passes a StringBuilder to receive the value.
   */
  void GetValue(String key, StringBuilder value);

}
