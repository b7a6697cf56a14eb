/*
 * Exposes a live-room control surface that forwards user commands to a single LiveRoomManager
 * built in the constructor, and relays that manager's events to one registered Listener. Commands
 * cover local stream publishing, camera, flash and zoom, audio volume, equalizer and PCM sources,
 * renderer scaling and mirroring, and room signalling messages. Most methods first check the
 * manager for null and then read or write its public fields directly, so state such as the PCM
 * observer and its source count, the subscribe-only flags, the video filter and scaling types
 * lives on the manager, not here. Events only reach the Listener after registerListener has passed
 * this object to the manager. restartLive and its helper schedule delayed restart or reconnect
 * work on one-shot timers.
 */
package com.syroro.api;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;

import com.syroro.base.LocalStream;
import com.syroro.base.PCFactoryProxy;
import com.syroro.base.Stream;
import com.syroro.conference.ConferenceClient;
import com.syroro.conference.ConferenceInfo;
import com.syroro.conference.Participant;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import app.live.LiveRoomManager;
import app.live.LiveRestartTask;
import app.live.LiveReconnectTask;

import org.webrtc.AppRTCAudioManager;
import org.webrtc.CustomCapturerTextureHelper;
import org.webrtc.SyroRoSurfaceViewRenderer;
import org.webrtc.Logging;
import org.webrtc.PcmFrameObserver;
import org.webrtc.RendererCommon;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.audio.WebRtcAudioTrack;
import org.json.JSONObject;

public class RTCLiveShowManager implements LiveRoomManager.RoomListener {
    public static final String TAG = "SyroRo";
    public static final String SUB_TAG = "RTCLiveShowManager";
    /**
     * Public and assigned once in the constructor. Most methods below do nothing, or return a
     * default value, when it is null.
     */
    public LiveRoomManager manager;
    /**
     * Set by registerListener and cleared by unregisterListener. Each relay method reads it once
     * into a local before testing it.
     */
    public Listener listener;

    /**
     * Any exception thrown while creating the manager propagates to the caller, so a successfully
     * constructed instance starts with a non-null manager.
     */
    public RTCLiveShowManager(Context context,RTCOptions options) throws Exception {
        if(manager == null){
            manager = new LiveRoomManager(context,options);
        }
    }

    /**
     * Holds the next equalizer preset index to send. It is public, so callers can choose the
     * starting preset, and changeAudioEQStyle moves it through 0 to 9.
     */
    public int EQIndex = 0;

    /**
     * Each call sends the current index as both the voip and the media equalizer value, then moves
     * on to the next index, so repeated calls step through ten presets. Failures are caught and
     * logged, and nothing is rethrown.
     */
    public void changeAudioEQStyle(){
        try {
            JSONObject param = new JSONObject();
            param.put("voip", EQIndex);
            param.put("media", EQIndex);
            Logging.d(SUB_TAG, "WebRTC-Audio change eqIndex:" + EQIndex);
            // The pre-increment result is reduced modulo 10 and then assigned. For example, at 9
            // the value sent is 9, the increment gives 10, and 10 % 10 stores 0.
            EQIndex = ++EQIndex % 10;
            // The index is advanced before this call. If building the JSON fails, the index stays
            // put. If this call fails, the next call still moves on to the following preset.
            PCFactoryProxy.SetAudioEQParam(param.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Logging.e(SUB_TAG, "change audioEQ style failed: " + e.getMessage());
        }
    }

    /**
     * Returns the participant list from the freshest room info available. The result is an
     * immutable empty list when there is no manager or no info.
     */
    public List<Participant> getConferenceParticipants(){
        if(manager != null){
            ConferenceClient client = manager.conferenceClient;
            if (client != null) {
                // When a conference client exists, the manager's cached info is overwritten with
                // the client's current info. The cache is then read below whether or not it was
                // refreshed.
                manager.conferenceInfo = client.info();
            }
            ConferenceInfo info = manager.conferenceInfo;
            // With no client, the previously cached info is used. It may be null if no client has
            // ever filled it.
            return info != null ? info.getParticipants() : Collections.emptyList();
        }
        return Collections.emptyList();
    }

    /**
     * Handles three cases: restarts less than 2000 ms after manager.lastRestartTime are ignored, a
     * CONNECTING connection is left alone, and everything else either delegates the restart to a
     * timer task or tears down and rebuilds publishing in place.
     */
    public void restartLive(String reason) {
        Logging.d(SUB_TAG, "User restart live " + reason + ".");
        if (manager != null) {
            long elapsed = System.currentTimeMillis() - manager.lastRestartTime;
            if (elapsed < 2000L) {
                Logging.d("ManagerImplement", "restart too soon, no need start again");
            } else if (manager.connectionState != LiveRoomManager.ConnectionState.CONNECTING) {
                // Since this branch needs elapsed of at least 2000 ms, remaining is at most 1000
                // ms and becomes negative once 3000 ms have passed. For example, elapsed 2400
                // gives remaining 600.
                long remaining = 3000L - elapsed;
                RTCClientType clientType = RTCConfig.getInstance().getClientType();
                // Client types other than the two named here hand the whole restart to a
                // LiveRestartTask run on a timer 500 ms later. Nothing is torn down synchronously
                // in that case.
                if (clientType != RTCClientType.LIVE_SHOW && RTCConfig.getInstance().getClientType() != RTCClientType.FUYOO_PUSH) {
                    scheduleOnce(new LiveRestartTask(manager, reason, null), 500L);
                } else {
                    // For the listed client types, publishing is stopped, the reconnecting flag is
                    // cleared, the local stream is closed and MQTT is disabled, all before
                    // deciding how to come back up.
                    manager.unpublishLocalStream();
                    if (manager.reconnecting) {
                        manager.reconnecting = false;
                    }
                    manager.closeLocalStream();
                    manager.disableMqtt();
                    // restore the subscribe-only setting chosen by the user
                    if (manager.subscribeOnlyMode = manager.subscribeOnlyModeSetting) {
                        manager.enableMqtt();
                    } else {
                        Logging.d("ManagerImplement", "User restart live " + reason + ".");
                        manager.disableMqtt();
                        // The reconnect waits 500 ms plus whatever is left of the 3000 ms window.
                        // With elapsed 2400, remaining 600 gives 1100 ms. With elapsed 3500,
                        // remaining is negative, so the delay is 500 ms.
                        long delay = remaining > 0L ? 500L + remaining : 500L;
                        scheduleOnce(new LiveReconnectTask(manager, reason), delay);
                    }
                    // Runs in both subscribe-only branches, right after the optional reconnect
                    // task is scheduled, so the local stream reopens without waiting for that
                    // task.
                    manager.openLocalStream();
                }
            } else {
                Logging.d("ManagerImplement", "publish is connecting, no need start again");
            }
            // Called in all three outer branches, including when the restart was ignored as too
            // soon or because a connection is in progress.
            manager.onLiveStarted();
        }
    }

    /**
     * Creates a fresh Timer, and so a fresh timer thread, for every call. The given task runs once
     * on that thread after the delay, not on the caller's thread.
     */
    private static void scheduleOnce(final TimerTask task, long delay) {
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    task.run();
                } finally {
                    // Cancelling in finally ends the timer thread after the single run, even if
                    // the task throws.
                    timer.cancel();
                }
            }
        }, delay);
    }

    /**
     * Adds one uplink PCM source to the shared observer, creating the observer on first use. Every
     * call raises manager.pcmSourceCount by one, and removePcmRecordSource uses that count to
     * decide when the observer is released.
     */
    public void addPcmRecordSource(int type) {
        if (manager != null) {
            if (manager.pcmFrameObserver == null) {
                // The observer is created lazily and kept on the manager, so later adds and
                // setRecordPcmFrame all reach the same instance.
                manager.pcmFrameObserver = PCFactoryProxy.instance().createPcmFrameSource();
            }
            String message;
            // type 3 is the microphone loopback
            if (type == 3) {
                manager.pcmFrameObserver.addLoopback();
                // The loopback path also switches the audio device play state on.
                // removePcmRecordSource switches it off again for the same type.
                PCFactoryProxy.updateAdmPlayStats(true);
                message = "enable mic loopback";
            } else {
                manager.pcmFrameObserver.addSource(type);
                message = "enable uplink pcm source: " + type;
            }
            Logging.d("ManagerImplement", message);
            // The count rises for duplicates too. For example, adding type 1 twice gives a count
            // of 2, and it takes two removals before the observer is disabled.
            manager.pcmSourceCount++;
        }
    }

    /**
     * Forwards the buffer length in milliseconds to the peer-connection factory proxy. It is
     * ignored when there is no manager.
     */
    public void allocateMediaPcmBufferSize(int millSeconds) {
        if (manager != null) {
            Logging.d("ManagerImplement", "allocate pcm buffer, sync audio video, millSeconds: " + millSeconds);
            PCFactoryProxy.instance().AllocateMediaPcmBufferSize(millSeconds);
        }
    }

    /**
     * Synchronized on this object, so it cannot overlap the other synchronized methods here. It
     * returns false when there is no manager, otherwise whatever the manager reports.
     */
    public synchronized boolean changeLocalStream(RTCCallCaptureType captureType, Uri appCaptureUri) {
        Logging.d(SUB_TAG, "User change local stream: " + captureType + ", uri: " + appCaptureUri);
        if (manager != null) {
            return manager.changeLocalStream(captureType, appCaptureUri);
        }
        return false;
    }

    public void closeLocalStream() {
        Logging.d(SUB_TAG, "User close local stream.");
        if (manager != null) {
            manager.closeLocalStream();
        }
    }

    public void destroy() {
        Logging.d(SUB_TAG, "destroy");
        if (manager != null) {
            manager.destroy();
        }
    }

    public void disableMQTT() {
        if (manager != null) {
            manager.disableMqtt();
        }
    }

    public void enableMQTT() {
        if (manager != null) {
            manager.enableMqtt();
        }
    }

    public void enablePcmSource(boolean enable) {
        if (manager != null) {
            manager.enablePcmSource(enable);
        }
    }

    public void enterBackground() {
        Logging.d(SUB_TAG, "enterBackground");
        if (manager != null) {
            manager.enterBackground();
        }
    }

    public void enterForeground() {
        Logging.d(SUB_TAG, "enterForeground");
        if (manager != null) {
            manager.enterForeground();
        }
    }

    /**
     * Locks this object and then the manager. flashLightOn, setLocalRenderScaleType and
     * setMixedRenderScaleType take the same two locks in the same order. The callback receives the
     * failure message when the front camera is active or the local stream is missing.
     */
    public synchronized void flashLightOff(RTCActionCallback<Void> callback) {
        // A local copy is taken so the lock and all later reads use the same manager instance,
        // even if the public field is reassigned meanwhile.
        LiveRoomManager manager = this.manager;
        if (manager != null) {
            synchronized (manager) {
                if (manager.useFrontCamera) {
                    Logging.w("ManagerImplement", "Failed to turn off flash light: front camera.");
                    if (callback != null) {
                        callback.onFailure("Can't operation flash in front camera");
                    }
                } else {
                    LocalStream stream = manager.localStream;
                    if (stream != null) {
                        // The callback is handed to the stream, which reports the outcome. No
                        // result is produced here.
                        stream.flashLightOff(callback);
                    } else {
                        Logging.e("ManagerImplement", "Failed to turn on flash light: local stream is null.");
                        if (callback != null) {
                            callback.onFailure("local stream is null");
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same locking and failure rules as flashLightOff.
     */
    public synchronized void flashLightOn(RTCActionCallback<Void> callback) {
        LiveRoomManager manager = this.manager;
        if (manager != null) {
            synchronized (manager) {
                if (manager.useFrontCamera) {
                    Logging.w("ManagerImplement", "Failed to turn on flash light: front camera.");
                    if (callback != null) {
                        callback.onFailure("Can't operation flash in front camera");
                    }
                } else {
                    // A closed camera is only logged. The request still goes on to the local
                    // stream, or fails below if there is none.
                    if (!manager.cameraOpened) {
                        Logging.d("ManagerImplement", "can not flashLightOn, camera not opened");
                    }
                    LocalStream stream = manager.localStream;
                    if (stream != null) {
                        stream.flashLightOn(callback);
                    } else {
                        Logging.e("ManagerImplement", "Failed to turn on flash light: local stream is null.");
                        if (callback != null) {
                            callback.onFailure("local stream is null");
                        }
                    }
                }
            }
        }
    }

    public void focusLocalRenderer(float x, float y, CameraFocusListener listener) {
        if (manager != null) {
            manager.focusLocalRenderer(x, y, listener);
        }
    }

    /**
     * Uses the event's view-relative coordinates. A null event is ignored, and the listener is
     * then never handed to the manager.
     */
    public void focusLocalRenderer(final MotionEvent event, final CameraFocusListener listener) {
        if (manager != null && event != null) {
            manager.focusLocalRenderer(event.getX(), event.getY(), listener);
        }
    }

    /**
     * Returns false both when the lock is off and when there is no manager or local stream, so
     * callers cannot tell those cases apart.
     */
    public boolean getCameraAutoExposureLock() {
        boolean locked = false;
        if (manager != null) {
            LocalStream stream = manager.localStream;
            if (stream != null) {
                locked = stream.getCameraAutoExposureLock();
            }
        }
        return locked;
    }

    /**
     * Distinguishes missing pieces by value: 0 when there is no manager, -1 when the manager has
     * no local stream.
     */
    public int getCameraCurrentZoomFactor() {
        if (manager != null) {
            LocalStream stream = manager.localStream;
            return stream != null ? stream.getCameraCurrentZoomFactor() : -1;
        }
        return 0;
    }

    /**
     * Never returns null. When there is no manager or no local stream, a new empty array is
     * returned.
     */
    public int[] getCameraExposureCompensationValue() {
        if (manager != null) {
            LocalStream stream = manager.localStream;
            return stream != null ? stream.getCameraExposureCompensationValue() : new int[0];
        }
        return new int[0];
    }

    /**
     * Uses the same 0 and -1 defaults as getCameraCurrentZoomFactor.
     */
    public int getCameraMaxZoomFactor() {
        if (manager != null) {
            LocalStream stream = manager.localStream;
            return stream != null ? stream.getCameraMaxZoomFactor() : -1;
        }
        return 0;
    }

    /**
     * Reports true when there is no manager, otherwise the manager's front-camera flag.
     */
    public boolean getCurrentCamera() {
        return manager != null ? manager.useFrontCamera : true;
    }

    /**
     * The manager is only a presence check. The value comes from static state in WebRtcAudioTrack,
     * and 100 is returned when there is no manager.
     */
    public int getCurrentPlayerVolume() {
        return manager != null ? WebRtcAudioTrack.getCurrentTrackVolume() : 100;
    }

    public String getCurrentPortalIP() {
        return manager != null ? manager.portalIp : "";
    }

    /**
     * Like getCurrentPlayerVolume, the value comes from static recording state, with a default of
     * 100.
     */
    public int getCurrentRecordVolume() {
        return manager != null ? WebRtcAudioRecord.getCurrentRecordVolume() : 100;
    }

    public String getCurrentRoomId() {
        return manager != null ? manager.roomId : "";
    }

    public VideoFrameFilterInterface getFilter() {
        return manager != null ? manager.videoFilter : null;
    }

    public boolean isEnableSubscribeOnlyMode() {
        if (manager != null) {
            return manager.subscribeOnlyMode;
        }
        return false;
    }

    /**
     * Only the CONNECTED state counts. A CONNECTING room reports false.
     */
    public boolean isRoomConnected() {
        return manager != null && manager.connectionState == LiveRoomManager.ConnectionState.CONNECTED;
    }

    public void muteAudio() {
        Logging.d(SUB_TAG, "muteAudio");
        if (manager != null) {
            manager.muteAudio();
        }
    }

    /**
     * The RoomListener callbacks below all follow this pattern. They read the listener field once,
     * so a concurrent unregisterListener cannot null it between the check and the call, and they
     * forward the arguments unchanged.
     */
    @Override
    public void onAudioDeviceChanged(Set<AppRTCAudioManager.AudioDevice> availableAudioDevices, AppRTCAudioManager.AudioDevice selectedAudioDevice) {
        Listener l = listener;
        if (l != null) {
            l.onAudioDeviceChanged(availableAudioDevices, selectedAudioDevice);
        }
    }

    @Override
    public void onCameraClosed() {
        Listener l = listener;
        if (l != null) {
            l.onCameraClosed();
        }
    }

    @Override
    public void onConnectionStatus(ConnectionStats stats, boolean isSender) {
        Listener l = listener;
        if (l != null) {
            l.onConnectionStatus(stats, isSender);
        }
    }

    /**
     * The isSubscribe argument is dropped, because the Listener overload only takes the id and the
     * sender flag.
     */
    @Override
    public void onConnectionStatus(String id, boolean isSender, boolean isSubscribe) {
        Listener l = listener;
        if (l != null) {
            l.onConnectionStatus(id, isSender);
        }
    }

    @Override
    public void onError(int code, boolean isSend) {
        Listener l = listener;
        if (l != null) {
            l.onError(code, isSend);
        }
    }

    @Override
    public void onFirstFrameAvailable(int sourceId) {
        Listener l = listener;
        if (l != null) {
            l.onFirstFrameAvailable(sourceId);
        }
    }

    @Override
    public void onFirstFrameRendered(int sourceId) {
        Listener l = listener;
        if (l != null) {
            l.onFirstFrameRendered(sourceId);
        }
    }

    @Override
    public void onFirstFrameRendered(int sourceId, String streamId) {
        Listener l = listener;
        if (l != null) {
            l.onFirstFrameRendered(sourceId, streamId);
        }
    }

    @Override
    public void onLocalStreamPublished(String publisherStreamId) {
        Listener l = listener;
        if (l != null) {
            l.onLocalStreamPublished(publisherStreamId);
        }
    }

    @Override
    public void onNetworkConnected() {
        Logging.d(TAG, "onNetworkConnected");
        Listener l = listener;
        if (l != null) {
            l.onNetworkConnected();
        }
    }

    @Override
    public void onParticipantJoined(Participant participant) {
        Listener l = listener;
        if (l != null) {
            l.onParticipantJoined(participant);
        }
    }

    @Override
    public void onParticipantLeft(Participant participant) {
        Listener l = listener;
        if (l != null) {
            l.onParticipantLeft(participant);
        }
    }

    @Override
    public void onParticipantsSpeak(List<String> uids) {
        Listener l = listener;
        if (l != null) {
            l.onParticipantsSpeak(uids);
        }
    }

    @Override
    public void onReceiveCancelForbidJoinMessage(String uid) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveCancelForbidJoinMessage(uid);
        }
    }

    @Override
    public void onReceiveForbidJoinMessage(String uid) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveForbidJoinMessage(uid);
        }
    }

    @Override
    public void onReceiveHostChangeMessage(String fromId, String toId, int role) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveHostChangeMessage(fromId, toId, role);
        }
    }

    @Override
    public void onReceiveInviteJoinMessage(String uid, int inviter, int type) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveInviteJoinMessage(uid, inviter, type);
        }
    }

    @Override
    public void onReceiveInviteResponseMessage(String uid, boolean accept, String type) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveInviteResponseMessage(uid, accept, type);
        }
    }

    @Override
    public void onReceiveJoinResponse(String uid, boolean accept, int state, int rtcVersion, String type) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveJoinResponse(uid, accept, state, rtcVersion, type);
        }
    }

    @Override
    public void onReceiveKickOffMessage(String uid) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveKickOffMessage(uid);
        }
    }

    public void onReceiveLeftMessage(String reason) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveLeftMessage(reason);
        }
    }

    @Override
    public void onReceiveMqttUpdateStreamsMessage(String info) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveMqttUpdateStreamsMessage(info);
        }
    }

    @Override
    public void onReceiveMuteMessage(String uid, boolean muteAudio, boolean muteVideo) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveMuteMessage(uid, muteAudio, muteVideo);
        }
    }

    @Override
    public void onReceiveRequestJoinMessage(String uid, int type) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveRequestJoinMessage(uid, type);
        }
    }

    @Override
    public void onReceiveStreamAddMessage(String uid, String streamId) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveStreamAddMessage(uid, streamId);
        }
    }

    @Override
    public void onReceiveStreamRemoveMessage(String uid, String streamId) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveStreamRemoveMessage(uid, streamId);
        }
    }

    @Override
    public void onReceiveSyncMessage(String text) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveSyncMessage(text);
        }
    }

    @Override
    public void onReceiveUserMessage(String uid, String data) {
        Listener l = listener;
        if (l != null) {
            l.onReceiveUserMessage(uid, data);
        }
    }

    @Override
    public void onRemoteStreamSubscribed(String uid, String streamId, int type) {
        Listener l = listener;
        if (l != null) {
            l.onRemoteStreamSubscribed(uid, streamId, type);
        }
    }

    @Override
    public void onRemoteStreamUnsubscribed(String uid, String streamId, int type) {
        Listener l = listener;
        if (l != null) {
            l.onRemoteStreamUnsubscribed(uid, streamId, type);
        }
    }

    public void onRoomConnected() {
        Listener l = listener;
        if (l != null) {
            l.onRoomConnected();
        }
    }

    @Override
    public void onRoomConnectionBroken(String reason) {
        Listener l = listener;
        if (l != null) {
            l.onRoomConnectionBroken(reason);
        }
    }

    @Override
    public void onRoomDisconnected() {
        Listener l = listener;
        if (l != null) {
            l.onRoomDisconnected();
        }
    }

    @Override
    public void onRoomPKEnd() {
        Listener l = listener;
        if (l != null) {
            l.onRoomPKEnd();
        }
    }

    @Override
    public void onRoomPKStart() {
        Listener l = listener;
        if (l != null) {
            l.onRoomPKStart();
        }
    }

    @Override
    public void onSocketConnectStatus(String type, boolean success) {
        Listener l = listener;
        if (l != null) {
            l.onSocketConnectStatus(type, success);
        }
    }

    @Override
    public void onStreamChanged(String streamId, boolean mute, boolean videoEnable) {
        Listener l = listener;
        if (l != null) {
            l.onStreamChanged(streamId, mute, videoEnable);
        }
    }

    public void onStreamError(int type, String streamId, String info) {
        Listener l = listener;
        if (l != null) {
            l.onStreamError(type, streamId, info);
        }
    }

    public void openLocalStream() {
        Logging.d(SUB_TAG, "User open local stream.");
        if (manager != null) {
            manager.openLocalStream();
        }
    }

    /**
     * Stores the listener directly on the manager, replacing any earlier one. Passing null stores
     * null.
     */
    public void registerAudioEventListener(RTCAudioEventListener audioEventListener) {
        if (manager != null) {
            manager.audioEventListener = audioEventListener;
        }
    }

    /**
     * The listener is stored before this object is registered with the manager, so events that
     * arrive right after registration already find it.
     */
    public void registerListener(Listener listener) {
        this.listener = listener;
        if (manager != null) {
            manager.registerListener(this);
        }
    }

    public void removeFilter() {
        if (manager != null) {
            manager.removeFilter();
        }
    }

    /**
     * Undoes one addPcmRecordSource call. Nothing happens when no observer exists.
     */
    public void removePcmRecordSource(int type) {
        if (manager != null) {
            PcmFrameObserver observer = manager.pcmFrameObserver;
            if (observer != null) {
                String message;
                // type 3 is the microphone loopback
                if (type == 3) {
                    observer.removeLoopback();
                    PCFactoryProxy.updateAdmPlayStats(false);
                    message = "disable mic loopback";
                } else {
                    observer.removeSource(type);
                    message = "disable uplink pcm source: " + type;
                }
                Logging.d("ManagerImplement", message);
                // The count falls once per removal. When it reaches 0, the observer is disabled
                // and dropped, and the next add creates a new one. For example, add 1 and add 3
                // give 2, removing 3 gives 1 with the observer kept, and removing 1 gives 0 and
                // releases it.
                manager.pcmSourceCount--;
                if (manager.pcmSourceCount == 0) {
                    manager.pcmFrameObserver.disable();
                    manager.pcmFrameObserver = null;
                }
            }
        }
    }

    public void sendCancelForbidJoinMessage(String uid) {
        if (manager != null) {
            // Shares sendForbidMessage with sendForbidJoinMessage. Only the message type string
            // differs.
            manager.sendForbidMessage("cancel_forbid_join", uid);
        }
    }

    public void sendChangeHostMessage(String uid, int role) {
        if (manager != null) {
            manager.sendChangeHostMessage(uid, role);
        }
    }

    public void sendForbidJoinMessage(String uid) {
        if (manager != null) {
            manager.sendForbidMessage("forbid_join", uid);
        }
    }

    public void sendInviteSpeakMessage(String uid, int type) {
        if (manager != null) {
            manager.sendInviteSpeakMessage(uid, type);
        }
    }

    public void sendInviteSpeakResponseMessage(String uid, boolean accept, int type, String extra) {
        if (manager != null) {
            manager.sendInviteSpeakResponseMessage(uid, accept, type, extra);
        }
    }

    public void sendJoinRequestMessage(String uid) {
        if (manager != null) {
            // Sent as a generic room message with no extra payload.
            manager.sendRoomMessage("user_join_request", uid, null);
        }
    }

    public void sendJoinResponseMessage(String uid, boolean accept, int state, int rtcVersion, String extra) {
        if (manager != null) {
            manager.sendJoinResponseMessage(uid, accept, state, rtcVersion, extra);
        }
    }

    public void sendKickOffMessage(String uid) {
        if (manager != null) {
            manager.sendKickOffMessage(uid);
        }
    }

    public void sendMuteSpeakMessage(String uid, boolean muteAudio, boolean muteVideo) {
        if (manager != null) {
            // The message type depends only on muteAudio. The video flag is passed along as data
            // and does not affect the type.
            manager.sendMuteMessage(muteAudio ? "host_mute" : "host_unmute", uid, muteAudio, muteVideo);
        }
    }

    public void sendSyncMessage(String content) {
        if (manager != null) {
            manager.sendSyncMessage(content);
        }
    }

    public void sendUserMessage(String uid, String content) {
        if (manager != null) {
            manager.sendUserMessage(uid, content);
        }
    }

    /**
     * The percentage goes to static state in WebRtcAudioTrack. The manager is only a presence
     * check.
     */
    public void setAudioPlayerVolume(int percent) {
        if (manager != null) {
            WebRtcAudioTrack.setAudioTrackVolumeScale(percent);
        }
    }

    public void setAudioProcessing(boolean audioProcessing) {
        // Applies only once the manager has both a conference client and a local stream. Earlier
        // calls are silently dropped.
        if (manager != null && manager.conferenceClient != null && manager.localStream != null) {
            PCFactoryProxy.setAudioProcessing(audioProcessing);
        }
    }

    public void setAudioRecordVolume(int percent) {
        if (manager != null) {
            WebRtcAudioRecord.setAudioRecordVolumeScale(percent);
        }
    }

    /**
     * Applies only when the local stream is a camera stream. Otherwise it returns false without
     * trying.
     */
    public boolean setCameraAutoExposureLock(boolean lock) {
        boolean result = false;
        if (manager != null) {
            Stream stream = manager.localStream;
            if (stream != null && stream.isCameraStream()) {
                result = manager.localStream.setCameraAutoExposureLock(lock);
            }
        }
        return result;
    }

    /**
     * Unlike setCameraAutoExposureLock, there is no camera-stream check here. Any local stream
     * receives the value.
     */
    public boolean setCameraExposureCompensationValue(int value) {
        boolean result = false;
        if (manager != null) {
            LocalStream stream = manager.localStream;
            if (stream != null) {
                result = stream.setCameraExposureCompensationValue(value);
            }
        }
        return result;
    }

    /**
     * A non-null filter always sets the manager's capture mode and the helper flags. Separately,
     * when a camera stream exists, the filter, which may be null, is applied to it and recorded
     * again.
     */
    public void setFilter(VideoFrameFilterInterface filter) {
        if (manager != null) {
            if (filter != null) {
                // filter types 102 and 103 work on byte buffers instead of textures
                if (filter.filterType() != 102 && filter.filterType() != 103) {
                    // Any filter type other than 102 or 103 turns texture capture on. Those two
                    // turn it off.
                    manager.captureToTexture = true;
                } else {
                    manager.captureToTexture = false;
                }
                // Set to true for every non-null filter, whatever texture mode was chosen just
                // above.
                CustomCapturerTextureHelper.setCustomSetCaptureToTexture(true);
                Logging.d("ManagerImplement",
                        "VideoFrameFilterInterface use byte buffer, CaptureToTexture=" + manager.captureToTexture);
                manager.videoFilter = filter;
                CustomCapturerTextureHelper.setCustomUseFilter(true);
            }
            // A null filter reaches the stream only through this block. It then clears
            // manager.videoFilter. Without a camera stream, a null filter changes nothing.
            Stream stream = manager.localStream;
            if (stream != null && stream.isCameraStream()) {
                manager.localStream.setFilter(filter);
                manager.videoFilter = filter;
            }
        }
    }

    public synchronized void setForwardRenderScaleType(RendererCommon.ScalingType scalingType) {
        if (manager != null) {
            manager.setForwardRenderScaleType(scalingType);
        }
    }

    /**
     * The scaling type is stored on the manager even when no local renderer exists. It is pushed
     * to the renderer immediately only if one is present.
     */
    public synchronized void setLocalRenderScaleType(RendererCommon.ScalingType scalingType) {
        LiveRoomManager manager = this.manager;
        if (manager != null) {
            synchronized (manager) {
                manager.localScalingType = scalingType;
                SyroRoSurfaceViewRenderer renderer = manager.localRenderer;
                if (renderer != null) {
                    renderer.setScalingType(scalingType);
                }
            }
        }
    }

    /**
     * The manager keeps the flag as given, while the texture helper receives its negation.
     */
    public void setLocalVideoEncodeMirror(boolean mirror) {
        if (manager != null) {
            manager.encodeMirror = mirror;
            CustomCapturerTextureHelper.setTextureEncodeMirror(!mirror);
        }
    }

    /**
     * Nothing is stored on the manager. Only the current local renderer is updated, with the
     * negated flag, so a call made before a renderer exists has no effect.
     */
    public void setLocalVideoPreviewMirror(boolean mirror) {
        if (manager != null) {
            SyroRoSurfaceViewRenderer renderer = manager.localRenderer;
            if (renderer != null) {
                renderer.setMirror(!mirror);
            }
        }
    }

    /**
     * The three bytes are forwarded unchanged to the factory proxy. Only the target and the level
     * appear in the log.
     */
    public void setMediaVolume(byte voipType, byte volumeType, byte level) {
        if (manager != null) {
            Logging.d("ManagerImplement", "set media volume, target: " + (int) voipType + ", index: " + (int) level);
            PCFactoryProxy.instance().SetMediaVoipVolume(voipType, volumeType, level);
        }
    }

    public synchronized void setMixedRenderScaleType(RendererCommon.ScalingType scalingType) {
        LiveRoomManager manager = this.manager;
        if (manager != null) {
            synchronized (manager) {
                manager.mixedScalingType = scalingType;
                SyroRoSurfaceViewRenderer renderer = manager.mixedRenderer;
                if (renderer != null) {
                    renderer.setScalingType(scalingType);
                }
            }
        }
    }

    /**
     * Writes the frame straight to the factory proxy. Unlike setRecordPcmFrame, it does not need a
     * PCM observer.
     */
    public void setPcmFrameBuffer(byte[] buffer, int bytesLength, int audioStreamType) {
        if (manager != null) {
            PCFactoryProxy.instance().setAudioFrame(buffer, bytesLength, audioStreamType);
        }
    }

    /**
     * Frames are dropped unless addPcmRecordSource has created an observer that has not yet been
     * released.
     */
    public void setRecordPcmFrame(byte[] buffer, int bytesLength, int channels, int sampleRateHz, int audioStreamType) {
        if (manager != null) {
            PcmFrameObserver observer = manager.pcmFrameObserver;
            if (observer != null) {
                observer.setExternalPcmFrame(buffer, bytesLength, channels, sampleRateHz, audioStreamType);
            }
        }
    }

    /**
     * Keeps the manager's room id and the conference client's room id in step. The client is
     * updated only if it exists.
     */
    public void setRoomId(String roomId) {
        if (manager != null) {
            manager.roomId = roomId;
            ConferenceClient client = manager.conferenceClient;
            if (client != null) {
                client.setRoomId(roomId);
            }
            Logging.d("ManagerImplement", "set new room id: " + manager.roomId);
        }
    }

    /**
     * For a meeting-wide mute, the manager receives id 0. For a single speaker, the uid is mapped
     * back to the numeric key registered in manager.speakerUids.
     */
    public void setSpeakerMute(boolean muteToMeeting, String uid, boolean audioMuted) {
        Logging.d(SUB_TAG, "setSpeakerMute, all_mute: " + muteToMeeting + ", uid: " + uid + ", mute: " + audioMuted);
        if (manager != null) {
            if (!muteToMeeting) {
                // look up the numeric id registered for this uid
                for (Map.Entry<String, String> entry : manager.speakerUids.entrySet()) {
                    // The map is searched by value, and only the first entry whose value equals
                    // uid is used. A null value in the map would throw here.
                    if (entry.getValue().equals(uid)) {
                        try {
                            // The key is parsed as a long. If parsing fails, the error is logged
                            // and the method returns without muting.
                            manager.muteSpeaker(muteToMeeting, Long.parseLong(entry.getKey()), audioMuted);
                        } catch (NumberFormatException e) {
                            Logging.d("ManagerImplement", "speaker mute error: " + e.toString());
                        }
                        return;
                    }
                }
                // When no entry matches the uid, the call ends without any effect and without
                // logging.
                return;
            }
            manager.muteSpeaker(muteToMeeting, 0L, audioMuted);
        }
    }

    /**
     * Sets both the live flag and the saved setting. restartLive later copies the saved setting
     * back into the live flag.
     */
    public void setSubscribeOnlyMode(boolean subscribeOnly) {
        if (manager != null) {
            manager.subscribeOnlyMode = subscribeOnly;
            manager.subscribeOnlyModeSetting = subscribeOnly;
        }
    }

    /**
     * The manager's start is followed by onLiveStarted. The push variant below and restartLive
     * also call onLiveStarted.
     */
    public void startLive() {
        Logging.d(SUB_TAG, "User start live.");
        if (manager != null) {
            manager.startLive();
            manager.onLiveStarted();
        }
    }

    public void startLive(String publishUrl, String conferenceId) {
        Logging.d(SUB_TAG, "User start live push");
        if (manager != null) {
            manager.startLive(publishUrl, conferenceId);
            manager.onLiveStarted();
        }
    }

    public void stopLive() {
        Logging.d(SUB_TAG, "User stop live.");
        if (manager != null) {
            manager.stopLive();
        }
    }

    public void subscribeRemoteStream(String roomId, String streamId) {
        Logging.d(SUB_TAG, "subscribe remote stream.");
        if (manager != null) {
            manager.subscribeRemoteStream(roomId, streamId);
        }
    }

    public void switchCamera(final RTCActionCallback<Boolean> callback) {
        if (manager != null) {
            manager.switchCamera(callback);
        }
    }

    public void unmuteAudio() {
        Logging.d(SUB_TAG, "unmuteAudio");
        if (manager != null) {
            manager.unmuteAudio();
        }
    }

    public void unpublishLocalStream() {
        if (manager != null) {
            manager.unpublishLocalStream();
        }
    }

    public void unregisterListener() {
        Logging.d(SUB_TAG, "unregisterListener");
        listener = null;
        if (manager != null) {
            manager.unregisterListener();
        }
    }

    /**
     * The roomId is only logged. The manager receives just the stream id.
     */
    public void unsubscribeRemoteStream(String roomId, String streamId) {
        Logging.d(SUB_TAG, "subscribe remote stream, roomId: " + roomId + ", stream: " + streamId);
        if (manager != null) {
            manager.unsubscribeRemoteStream(streamId);
        }
    }

    public void zoomLocalRenderer(int progressToZoom) {
        if (manager != null) {
            Logging.d("ManagerImplement", "zoom camera: " + progressToZoom);
            Stream stream = manager.localStream;
            // Zoom is forwarded only when the local stream is a camera stream. Otherwise the call
            // is only logged.
            if (stream != null && stream.isCameraStream()) {
                manager.localStream.zoomLocalRenderer(progressToZoom);
            }
        }
    }

    /**
     * Receives the room events that RTCLiveShowManager relays from the LiveRoomManager. Each
     * method here matches a relay method above, and most take the same arguments. The one
     * exception is the two-argument onConnectionStatus overload, which is called without the
     * subscribe flag. Only a single implementation is held at a time, set by registerListener and
     * cleared by unregisterListener.
     */
    public interface Listener {
        void onAudioDeviceChanged(Set<AppRTCAudioManager.AudioDevice> availableAudioDevices, AppRTCAudioManager.AudioDevice selectedAudioDevice);
        void onCameraClosed();
        void onConnectionStatus(ConnectionStats stats, boolean isSender);
        void onConnectionStatus(String streamId, boolean state);
        void onError(int code, boolean isSend);
        void onFirstFrameAvailable(int type);
        void onFirstFrameRendered(int type);
        void onFirstFrameRendered(int type, String streamId);
        void onLocalStreamPublished(String streamId);
        void onNetworkConnected();
        void onParticipantJoined(Participant participant);
        void onParticipantLeft(Participant participant);
        void onParticipantsSpeak(List<String> uids);
        void onReceiveCancelForbidJoinMessage(String type);
        void onReceiveForbidJoinMessage(String type);
        void onReceiveHostChangeMessage(String from, String to, int type);

        void onReceiveInviteJoinMessage(String uid, int inviter, int type);
        void onReceiveInviteResponseMessage(String uid, boolean accept, String type);
        void onReceiveJoinResponse(String uid, boolean accept, int state, int rtcVersion, String type);
        void onReceiveKickOffMessage(String oldUid);
        void onReceiveLeftMessage(String uid);
        void onReceiveMqttUpdateStreamsMessage(String content);
        void onReceiveMuteMessage(String uid, boolean muteAudio, boolean muteVideo);
        void onReceiveRequestJoinMessage(String uid, int type);
        void onReceiveStreamAddMessage(String uid, String streamId);
        void onReceiveStreamRemoveMessage(String uid, String streamId);
        void onReceiveSyncMessage(String content);
        void onReceiveUserMessage(String uid, String content);
        void onRemoteStreamSubscribed(String uid, String streamId, int type);
        void onRemoteStreamUnsubscribed(String uid, String streamId, int type);
        void onRoomConnected();
        void onRoomConnectionBroken(String streamId);
        void onRoomDisconnected();
        void onRoomPKEnd();
        void onRoomPKStart();
        void onSocketConnectStatus(String address, boolean connected);
        void onStreamChanged(String streamId, boolean mute, boolean videoEnable);
        void onStreamError(int errorCode, String errorText, String trackId);
    }

}
