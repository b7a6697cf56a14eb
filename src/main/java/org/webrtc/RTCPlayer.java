/*
 * Wraps one shared, lazily created CallConnect behind the IRtcPlayer interface and forwards each
 * call to it. The connection and the parameter set live in static fields, so every RTCPlayer
 * instance drives the same connection, and Release on any instance clears it for all of them. The
 * expected order is InitializeRTCPlayer to store parameters, then constructing a player, then
 * Initialize(Context), which hands those parameters to the connection. Later calls such as Start,
 * SetWindow or Stop go straight through. Each forwarding method does nothing once the connection
 * is null, and the boolean ones then return false.
 */
package org.webrtc;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import java.util.List;

public class RTCPlayer implements IRtcPlayer {
    /**
     * Replaced wholesale by InitializeRTCPlayer; until then Initialize(Context) passes on the
     * defaults of the no-argument constructor.
     */
    public static RTCPlayerParameter playerParameter = new RTCPlayerParameter();
    /**
     * Static and shared by all instances; set by the constructor and cleared by Release.
     */
    public static CallConnect callConnect;

    public String TAG = "RTCPlayer";

    /**
     * Creates the connection only when none exists, so a second player reuses the first one's
     * connection, while a player built after Release gets a fresh one.
     */
    public RTCPlayer() {
        if (callConnect == null) {
            callConnect = new CallConnect();
        }
    }

    public static String GetRTCPlayerVersion() {
        return "1.1.5.3";
    }

    /**
     * Only stores the reference and always returns 0; the parameters reach the connection when
     * Initialize(Context) is next called.
     */
    public static int InitializeRTCPlayer(RTCPlayerParameter parameter) {
        playerParameter = parameter;
        return 0;
    }

    /**
     * Always returns 0 without touching the stored parameters or the connection.
     */
    public static int UnInitializeRTCPlayer() {
        return 0;
    }

    public static void SetRTCPlayerState(String state) {
        if (callConnect != null) {
            // An empty state never reaches the connection, and neither does any state while no
            // connection exists.
            if (state.isEmpty()) {
                return;
            }
			callConnect.SetValue(state);
        }
    }

    /**
     * With a live connection the log is read fresh under the RTCKEYLOG key into a new builder;
     * otherwise the text of CallConnect's static importantLog is returned.
     */
    public static String getPlayerLog() {
        StringBuilder builder;
        if (callConnect != null) {
            builder = new StringBuilder();
            callConnect.GetValue("RTCKEYLOG", builder);
        } else {
            builder = CallConnect.importantLog;

        }
        return builder.toString();
    }

    @Override
    public boolean Initialize(Context mContext) {
        // Returns false once Release has cleared the connection, so a new RTCPlayer must be
        // constructed before initializing again.
        if (callConnect != null) {
            boolean res = callConnect.Initialize(mContext, playerParameter);
            return res;
        }
        return false;
    }

    @Override
    public void Start(final String server) {
        if (callConnect != null) {
            callConnect.Start(server);
        }
    }

    @Override
    public void Start(String server, RTCMode rtcMode, int channelCount, Intent data) {

    }

    @Override
    public void Resume() {
        if (callConnect != null) {
            callConnect.Resume();
        }
    }

    @Override
    public void Pause() {
        if (callConnect != null) {
            callConnect.Pause();
        }
    }

    @Override
    public void Stop() {
        if (callConnect != null) {
            callConnect.Stop();
        }
    }

    @Override
    public void SwitchCamera() {
        if (callConnect != null) {
            callConnect.SwitchCamera();
        }
    }

    @Override
    public void Release() {
        if (callConnect != null) {
            callConnect.Release();
        }
        // Cleared even when it was already null, so every later call on any instance does nothing
        // until a new RTCPlayer is constructed.
        callConnect = null;
    }

    @Override
    public void StartCapture() {
        if (callConnect != null) {
            callConnect.startCapture();
        }
    }

    @Override
    public void StopCapture() {
        if (callConnect != null) {
            callConnect.stopCapture();
        }
    }

    @Override
    public void Start(String server, RTCMode rtcMode) {
        if (callConnect != null) {
            callConnect.Start(server, rtcMode);
        }
    }

    @Override
    public void Stop(String uid) {
        if (callConnect != null) {
            callConnect.Stop(uid);
        }
    }

    @Override
    public boolean Preview() {
        if (callConnect != null) {
            return callConnect.preview();
        }
        return false;
    }

    @Override
    public void SetWindow(List<SurfaceView> surfaceViews) {
        // An empty list is not forwarded, while the single-view overload below has no such check.
        if (!surfaceViews.isEmpty() && callConnect != null) {
            callConnect.SetWindow(surfaceViews);
        }
    }

    @Override
    public void SetWindow(SurfaceView surfaceView) {
        if (callConnect != null) {
            callConnect.SetWindow(surfaceView);
        }
    }

    @Override
    public void GetValue(String uid, StringBuilder stringBuilder) {
        if (callConnect != null) {
            callConnect.GetValue(uid, stringBuilder);
        }
    }

    @Override
    public void SetValue(String param, String uid) {
        if (callConnect != null) {
            callConnect.SetValue(param, uid);
        }
    }

    @Override
    public void SetValue(String param, byte[] commands, int length) {
        if (callConnect != null) {
            callConnect.SetValue(param, commands, length);
        }
    }

    @Override
    public void RegisterVideoFilter(VideoFrameFilterInterface filter) {
        if (callConnect != null) {
            callConnect.registerVideoFrameFilter(filter);
        }
    }

    @Override
    public void ReleaseVideoFilter() {
        if (callConnect != null) {
            callConnect.releaseVideoFrameFilter();
        }
    }

    @Override
    public void RegisterCallBack(IRTCPlayerHandler callback) {
        if (callConnect != null) {
            callConnect.RegisterCallBack(callback);
        }
    }

    @Override
    public void ReleaseCallBack() {
        if (callConnect != null) {
            callConnect.ReleaseCallBack();
        }
    }

    @Override
    public void SetVolume(int level) {
        if (callConnect != null) {
            callConnect.SetVolume(level);
        }
    }

    @Override
    public void AutoFocus(Camera.AutoFocusCallback callback) {
        if (callConnect != null) {
            callConnect.AutoFocus(callback);
        }
    }

    @Override
    public void CancelAutoFocus() {
        if (callConnect != null) {
            callConnect.CancelAutoFocus();
        }
    }

    @Override
    public void SetVideoScale(int scale) {
        if (callConnect != null) {
            callConnect.SetVideoScale(scale);
        }
    }

    @Override
    public void SetAudioFrameBuffer(byte[] audioData, int nDataBufferLen, int nAudioSample) {
        if (callConnect != null) {
            callConnect.SetAudioFrameBuffer(audioData, nDataBufferLen, nAudioSample);
        }
    }

    @Override
    public void setVideoEnabled(boolean enabled) {
        if (callConnect != null) {
            callConnect.setVideoEnabled(enabled);
        }
    }

    @Override
    public void setAudioEnabled(boolean enabled) {
        if (callConnect != null) {
            callConnect.setAudioEnabled(enabled);
        }
    }

    @Override
    public void EnablePCMSource(boolean enable) {
        if (callConnect != null) {
            callConnect.enablePCMSource(enable);
        }

    }

}
