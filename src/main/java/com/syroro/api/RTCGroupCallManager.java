/*
 * Exposes a group-call and live-room control surface by handing each call to a single
 * LiveRoomManager created in the constructor, and relays that manager's room events back to an app
 * listener. Calls flow app → this class → manager, and events flow manager → this class →
 * Listener, because registerListener registers this instance, not the app listener, with the
 * manager. Each method checks for a null manager first and does nothing, or returns a fixed
 * default, when it is absent. The shared state is the manager and the listener, and only the
 * scale-type setters and changeLocalStream are synchronized.
 */
package com.syroro.api;

import android.content.Context;
import android.net.Uri;

import com.syroro.base.PCFactoryProxy;
import com.syroro.conference.ConferenceClient;
import com.syroro.conference.ConferenceInfo;
import com.syroro.conference.Participant;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import app.live.LiveRoomManager;

import org.webrtc.AppRTCAudioManager;
import org.webrtc.CustomCapturerTextureHelper;
import org.webrtc.SyroRoSurfaceViewRenderer;
import org.webrtc.Logging;
import org.webrtc.RendererCommon;
import org.webrtc.audio.WebRtcAudioRecord;
import org.webrtc.audio.WebRtcAudioTrack;

/**
 * Acts as the manager's RoomListener and keeps the app-facing Listener separately, so the app
 * listener can be swapped or cleared without re-registering with the manager.
 */
public class RTCGroupCallManager implements LiveRoomManager.RoomListener {
    /**
     * Log tag used by the wrapper's own debug lines.
     */
    public static final String SUB_TAG = "RTCGroupCallManager";
    public static final String TAG = "SyroRo";
    /**
     * Public and assignable, so it may be null or replaced after construction; this is why every
     * call below re-checks it for null instead of relying on the constructor.
     */
    public LiveRoomManager manager;
    /**
     * Null until registerListener is called and again after unregisterListener; every event
     * callback checks it, so events that arrive while it is null are dropped.
     */
    public RTCGroupCallManager.Listener listener;

    /**
     * Builds the manager from the context and options; any exception thrown while doing so
     * propagates, leaving no half-built wrapper.
     */
    public RTCGroupCallManager(Context context, RTCOptions options) throws Exception {
        if(manager == null) {
            manager = new LiveRoomManager(context, options);
        }
    }

    /**
     * Synchronized on this wrapper, so only one stream change runs at a time through it; returns
     * the manager's result, or false when there is no manager.
     */
    public synchronized boolean changeLocalStream(RTCCallCaptureType type,Uri customFilePath){
        Logging.d(SUB_TAG,"User change local stream: "+type+", uri: "+customFilePath);
        if(manager!=null){
            return manager.changeLocalStream(type,customFilePath);
        }
        return false;
    }

    public void closeLocalStream(){
        Logging.d(SUB_TAG,"User close local stream.");

        if(manager!=null){
            manager.closeLocalStream();
        }
    }

    public void destroy(){
        Logging.d(SUB_TAG,"destroy");
        if(manager!=null){
            manager.destroy();
        }
    }

    public void disableMQTT(){
        if(manager!=null){
            manager.disableMqttLater();
        }
    }

    public void enableMQTT(){
        if(manager!=null){
            manager.enableMqtt();
        }
    }

    public void enablePcmSource(boolean enable){
        if(manager!=null){
            manager.enableDownlinkPcm(enable);
        }
    }

    public void enterBackground(){
        Logging.d(SUB_TAG,"enterBackground");
        if(manager!=null){
            manager.enterBackground();
        }
    }

    public void enterForeground(){
        Logging.d(SUB_TAG,"enterForeground");
        if(manager!=null){
            manager.enterForeground();
        }
    }

    /**
     * Reads the manager's front-camera flag directly; true when there is no manager, so callers
     * see the front camera as the default.
     */
    public boolean getCurrentCamera(){
        if(manager!=null){
            return manager.useFrontCamera;
        }
        return true;
    }

    /**
     * Returns the manager's pendingUrl field as the portal address, or an empty string when there
     * is no manager.
     */
    public String getCurrentPortalIP(){
        if(manager!=null){
            return manager.pendingUrl;
        }
        return "";
    }

    public String getCurrentRoomId(){
        if(manager!=null){
            return manager.roomId;
        }
        return "";
    }

    public boolean isEnableSubscribeOnlyMode(){
        if(manager!=null){
            return manager.subscribeOnlyMode;
        }
        return false;
    }

    /**
     * Connected only when the manager's status is exactly CONNECTED; any other state, or no
     * manager, gives false.
     */
    public boolean isRoomConnected(){
        if(manager!=null){
            return manager.connectStatus == LiveRoomManager.ConnectStatus.CONNECTED;
        }
        return false;
    }

    /**
     * Writes the fresh info back into the manager's conferenceInfo field, so a later call with no
     * client still returns the last known participants; with no info at all it returns the
     * immutable empty list.
     */
    public List<Participant> getConferenceParticipants(){
        if(manager!=null){
            // refresh the cached conference info from the live client when one exists
            ConferenceClient client = manager.conferenceClient;
            if(client!=null){
                manager.conferenceInfo = client.info();
            }
            ConferenceInfo info = manager.conferenceInfo;
            return info!=null ? info.getParticipants() : Collections.emptyList();
        }else{
            return Collections.emptyList();
        }
    }

    /**
     * Starts live with whatever room the manager already holds, then applies the scene
     * configuration after the start call.
     */
    public void join() {
        Logging.d(SUB_TAG,"User start live.");
        if(manager!=null){
            manager.startLiveNow();
            manager.applySceneConfig();
        }
    }

    /**
     * Same sequence as join(), but passes the room and user ids to startLive first.
     */
    public void join(String roomId, String userId) {
        Logging.d(SUB_TAG,"User start live "+roomId+".");
        if(manager!=null){
            manager.startLive(roomId,userId);
            manager.applySceneConfig();
        }
    }

    public void muteAudio(){
        Logging.d(SUB_TAG,"muteAudio");
        if(manager!=null){
            manager.muteAudio();
        }
    }

    public void openLocalStream(){
        Logging.d(SUB_TAG,"User open local stream.");
        if(manager!=null){
            manager.startCapture();
        }
    }

    public void registerAudioEventListener(RTCAudioEventListener l){
        if(manager!=null){
            manager.audioEventListener = l;
        }
    }

    /**
     * The manager is given this wrapper, not l, so passing null still registers the wrapper and
     * simply mutes all forwarded events.
     */
    public void registerListener(RTCGroupCallManager.Listener l){
        listener = l;
        if(manager!=null){
            manager.registerListener(this);
        }
    }

    /**
     * Shares sendForbidSpeak with sendForbidJoinMessage; only the command string differs,
     * "cancel_forbid_join" here and "forbid_join" there.
     */
    public void sendCancelForbidJoinMessage(String toUid){
        if(manager!=null){
            manager.sendForbidSpeak("cancel_forbid_join",toUid);
        }
    }

    public void sendChangeHostMessage(String toUid,int max){
        if(manager!=null){
            manager.sendHostChange(toUid,max);
        }
    }

    /**
     * Although the parameter is named fromUid, it is passed in the same target position that
     * sendCancelForbidJoinMessage fills with toUid.
     */
    public void sendForbidJoinMessage(String fromUid){
        if(manager!=null){
            manager.sendForbidSpeak("forbid_join",fromUid);
        }
    }

    public void sendInviteSpeakMessage(String toUid,int max){
        if(manager!=null){
            manager.inviteUserSpeak(toUid,max);
        }
    }

    public void sendInviteSpeakResponseMessage(String toUid,boolean accept,int max,String reason){
        if(manager!=null){
            manager.sendInviteResponse(toUid, accept, max, reason);
        }
    }

    /**
     * Sends through the generic command path with no payload, unlike the other messages, which use
     * dedicated manager methods.
     */
    public void sendJoinRequestMessage(String toUid) {
        if(manager!=null){
            manager.sendCommand("user_join_request",toUid,null);
        }
    }

    public void sendJoinResponseMessage(String toUid, boolean accepted,int max, int type, String reason){
        if(manager!=null){
            manager.sendJoinResponse(toUid,accepted,max,type,reason);
        }
    }

    public void sendKickOffMessage(String toUid) {
        if(manager!=null){
            manager.kickOffUser(toUid);
        }
    }

    /**
     * The command name follows mute: mute=true, audio=false sends "host_mute" with audio false;
     * mute=false sends "host_unmute". Both flags are also passed on unchanged.
     */
    public void sendMuteSpeakMessage(String toUid,boolean mute,boolean audio){
        if(manager!=null){
            manager.sendMuteUser(mute? "host_mute" : "host_unmute",toUid,mute,audio);
        }
    }

    public void sendSyncMessage(String msg){
        if(manager!=null){
            manager.sendControlToSfu(msg);
        }
    }

    public void sendUserMessage(String toUid, String msg){
        if(manager!=null){
            manager.sendUserMessage(toUid,msg);
        }
    }

    /**
     * The scale is applied through a static audio-track setting, so the manager only gates the
     * call; the volume value is not checked here.
     */
    public void setAudioPlayerVolume(int volume){
        if(manager!=null){
            WebRtcAudioTrack.setAudioTrackVolumeScale(volume);
        }
    }

    /**
     * Applies only when both a conference client and a local stream exist; otherwise the call is a
     * silent no-op and nothing records the request.
     */
    public void setAudioProcessing(boolean enable){
        if(manager!=null){
            if(manager.conferenceClient!=null && manager.localStream!=null) {
                PCFactoryProxy.setAudioProcessing(enable);
            }
        }
    }

    /**
     * Like setAudioPlayerVolume, a static scale on audio capture gated on the manager, with no
     * range check here.
     */
    public void setAudioRecordVolume(int volume){
        if(manager!=null){
            WebRtcAudioRecord.setAudioRecordVolumeScale(volume);
        }
    }

    public synchronized void setForwardRenderScaleType(RendererCommon.ScalingType type){
        if(manager!=null){
            manager.setForwardScaling(type);
        }
    }

    /**
     * Copies the field to a local so the null check and the lock use the same manager object.
     * Locks are taken as this wrapper, then the manager; code that takes both should keep that
     * order. The type is saved on the manager even when no renderer exists yet.
     */
    public synchronized void setLocalRenderScaleType(RendererCommon.ScalingType type){
        LiveRoomManager roomManager = manager;
        if(roomManager!=null){
            synchronized (roomManager){
                roomManager.localScalingType = type;
                SyroRoSurfaceViewRenderer renderer = roomManager.localRenderer;
                if(renderer!=null){
                    renderer.setScalingType(type);
                }
            }
        }
    }

    /**
     * The two settings are opposite: mirror=true sets pkMode to true and turns texture encode
     * mirroring off; mirror=false sets pkMode to false and turns it on.
     */
    public void setLocalVideoEncodeMirror(boolean mirror){
        if(manager!=null){
            manager.pkMode = mirror;
            CustomCapturerTextureHelper.setTextureEncodeMirror(!mirror);
        }
    }

    /**
     * Sets the opposite value on the renderer, so mirror=true calls setMirror(false). With no
     * current renderer the call does nothing and the value is not stored, unlike the scale-type
     * setters.
     */
    public void setLocalVideoPreviewMirror(boolean mirror){
        if(manager!=null){
            SyroRoSurfaceViewRenderer renderer = manager.localRenderer;
            if(renderer!=null){
                renderer.setMirror(!mirror);
            }
        }
    }

    /**
     * Same pattern as setLocalRenderScaleType, for the mixed renderer and the mixedScalingType
     * field, under the same lock order.
     */
    public synchronized void setMixedRenderScaleType(RendererCommon.ScalingType type){
        LiveRoomManager roomManager = manager;
        if(roomManager!=null){
            synchronized (roomManager){
                roomManager.mixedScalingType = type;
                SyroRoSurfaceViewRenderer renderer = roomManager.mixedRenderer;
                if(renderer!=null){
                    renderer.setScalingType(type);
                }
            }
        }
    }

    /**
     * Hands the buffer slice to the shared factory proxy instance; offset and length are not
     * checked against the array here.
     */
    public void setPcmFrameBuffer(byte[] data, int offset, int length){
        if(manager!=null){
            PCFactoryProxy.instance().setAudioFrame(data,offset,length);
        }
    }

    /**
     * Sets both the current subscribe-only flag and the one read at start, so the mode applies to
     * a session started later as well as to the current one.
     */
    public void setSubscribeOnlyMode(boolean enable){
        if(manager!=null){
            manager.subscribeOnlyMode = enable;
            manager.subscribeOnlyAtStart = enable;
        }
    }

    public void stopLive(){
        Logging.d(SUB_TAG,"User stop live.");
        if(manager!=null){
            manager.stopLive();
        }
    }

    /**
     * Passes both ids to the manager's fetch; a null manager drops the request after logging it.
     */
    public void subscribeRemoteStream(String remoteStreamId, String stoneId){
        Logging.d(SUB_TAG,"subscribe remote stream.");
        if(manager!=null){
            manager.fetchSubscribeStreams(remoteStreamId, stoneId);
        }
    }

    /**
     * With no manager the callback is never invoked, so callers must not wait on it in that case.
     */
    public void switchCamera(RTCActionCallback<Boolean> callback){
        if(manager!=null){
            manager.switchCamera(callback);
        }
    }

    public void unmuteAudio(){
        Logging.d(SUB_TAG,"unmuteAudio");
        if(manager!=null){
            manager.unmuteAudio();
        }
    }

    public void unpublishLocalStream(){
        if(manager!=null){
            manager.unpublish();
        }
    }

    /**
     * Clears the app listener before unregistering from the manager, so events that arrive in
     * between are dropped by the null checks.
     */
    public void unregisterListener(){
        Logging.d(SUB_TAG,"unregisterListener");
        listener = null;
        if(manager!=null){
            manager.unregisterListener();
        }
    }

    /**
     * The callbacks from here on forward one to one to the app listener with their arguments
     * unchanged, except the three-argument onConnectionStatus near the end.
     */
    @Override
    public void onConnectionStatus(ConnectionStats stats, boolean isLocal) {
        if(listener!=null)
            listener.onConnectionStatus(stats, isLocal);
    }

    @Override
    public void onError(int errCode, boolean disconnect) {
        if(listener!=null)
            listener.onError(errCode,disconnect);
    }

    @Override
    public void onLocalStreamPublished(String s) {
        if(listener!=null)
            listener.onLocalStreamPublished(s);
    }

    @Override
    public void onRemoteStreamSubscribed(String s, String s1, int p) {
        if(listener!=null)
            listener.onRemoteStreamSubscribed(s,s1,p);
    }

    @Override
    public void onRemoteStreamUnsubscribed(String s, String s1, int p) {
        if(listener!=null)
            listener.onRemoteStreamUnsubscribed(s,s1,p);
    }

    @Override
    public void onFirstFrameAvailable(int direction) {
        if(listener!=null)
            listener.onFirstFrameAvailable(direction);
    }

    @Override
    public void onFirstFrameRendered(int direction) {
        if(listener!=null)
            listener.onFirstFrameRendered(direction);
    }

    @Override
    public void onFirstFrameRendered(int direction, String streamId) {
        if(listener!=null)
            listener.onFirstFrameRendered(direction,streamId);
    }

    @Override
    public void onReceiveHostChangeMessage(String oldHost,String newEncodeServer,int max) {
        if(listener!=null)
            listener.onReceiveHostChangeMessage(oldHost,newEncodeServer,max);
    }

    @Override
    public void onReceiveForbidJoinMessage(String fromUid) {
        if(listener!=null)
            listener.onReceiveForbidJoinMessage(fromUid);
    }

    @Override
    public void onReceiveCancelForbidJoinMessage(String fromUid) {
        if(listener!=null)
            listener.onReceiveCancelForbidJoinMessage(fromUid);
    }

    @Override
    public void onReceiveInviteJoinMessage(String fromUid,int max,int layout) {
        if(listener!=null)
            listener.onReceiveInviteJoinMessage(fromUid,max,layout);
    }

    @Override
    public void onReceiveInviteResponseMessage(String id,boolean accept,String reason) {
        if(listener!=null)
            listener.onReceiveInviteResponseMessage(id,accept,reason);
    }

    @Override
    public void onReceiveJoinResponse(String id,boolean accept,int max,int layout, String reason) {
        if(listener!=null)
            listener.onReceiveJoinResponse(id,accept,max,layout,reason);
    }

    @Override
    public void onReceiveKickOffMessage(String fromUid) {
        if(listener!=null)
            listener.onReceiveKickOffMessage(fromUid);
    }

    @Override
    public void onReceiveMuteMessage(String fromUid,boolean mute,boolean audio) {
        if(listener!=null)
            listener.onReceiveMuteMessage(fromUid,mute,audio);
    }

    @Override
    public void onReceiveRequestJoinMessage(String fromUid,int max) {
        if(listener!=null)
            listener.onReceiveRequestJoinMessage(fromUid,max);
    }

    @Override
    public void onStreamChanged(String streamId, boolean audio, boolean video) {
        if(listener!=null)
            listener.onStreamChanged(streamId,audio,video);
    }

    public void onStreamError(int code, String reason, String streamId){
        if(listener!=null){
            listener.onStreamError(code,reason,streamId);
        }
    }

    @Override
    public void onNetworkConnected() {
        Logging.d("SyroRo","onNetworkConnected");
        if(listener!=null){
            listener.onNetworkConnected();
        }
    }

    @Override
    public void onReceiveStreamAddMessage(String fromUid,String streamId) {
        if(listener!=null)
            listener.onReceiveStreamAddMessage(fromUid,streamId);
    }

    @Override
    public void onReceiveStreamRemoveMessage(String fromUid,String streamId) {
        if(listener!=null)
            listener.onReceiveStreamRemoveMessage(fromUid,streamId);
    }

    @Override
    public void onReceiveMqttUpdateStreamsMessage(String ids) {
        if(listener!=null)
            listener.onReceiveMqttUpdateStreamsMessage(ids);
    }

    @Override
    public void onParticipantJoined(Participant p) {
        if(listener!=null)
            listener.onParticipantJoined(p);
    }

    @Override
    public void onParticipantLeft(Participant p) {
        if(listener!=null)
            listener.onParticipantLeft(p);
    }

    @Override
    public void onParticipantsSpeak(List<String> ids) {
        if(listener!=null)
            listener.onParticipantsSpeak(ids);
    }

    /**
     * Forwards the connected event; the isRoomConnected result depends on the manager's status
     * field, not on this call.
     */
    public void onRoomConnected() {
        if(listener!=null)
            listener.onRoomConnected();
    }

    @Override
    public void onRoomConnectionBroken(String roomId) {
        if(listener!=null)
            listener.onRoomConnectionBroken(roomId);
    }

    @Override
    public void onRoomDisconnected() {
        if(listener!=null)
            listener.onRoomDisconnected();
    }

    @Override
    public void onRoomPKEnd() {
        if(listener!=null)
            listener.onRoomPKEnd();
    }

    @Override
    public void onRoomPKStart() {
        if(listener!=null)
            listener.onRoomPKStart();
    }

    @Override
    public void onSocketConnectStatus(String msg,boolean enable) {
        if(listener!=null)
            listener.onSocketConnectStatus(msg,enable);
    }

    @Override
    public void onAudioDeviceChanged(Set<AppRTCAudioManager.AudioDevice> availableDevices, AppRTCAudioManager.AudioDevice selectedDevice)
    {
        if(listener!=null)
            listener.onAudioDeviceChanged(availableDevices,selectedDevice);
    }

    @Override
    public void onCameraClosed(){
        if(listener!=null)
            listener.onCameraClosed();
    }

    @Override
    public void onReceiveSyncMessage(String msg) {
        if(listener!=null)
            listener.onReceiveSyncMessage(msg);
    }

    @Override
    public void onReceiveUserMessage(String fromId, String msg) {
        if(listener!=null)
            listener.onReceiveUserMessage(fromId,msg);
    }

    public void onReceiveLeftMessage(String fromUid) {
        if(listener!=null)
            listener.onReceiveLeftMessage(fromUid);
    }

    /**
     * Drops hasVideo and passes isLocal as the second argument of the listener's (String, boolean)
     * overload, whose parameter is named enable; for example ("s1", true, false) arrives as
     * onConnectionStatus("s1", true).
     */
    @Override
    public void onConnectionStatus(String id, boolean isLocal, boolean hasVideo) {
        if(listener!=null)
            listener.onConnectionStatus(id,isLocal);
    }

    /**
     * App-facing event sink. Its methods mirror the wrapper's forwarding callbacks, and the two
     * onConnectionStatus overloads are told apart by their first parameter type.
     */
    public interface Listener{
        void onConnectionStatus(ConnectionStats stats, boolean isLocal);
        void onError(int errCode, boolean disconnect);
        void onLocalStreamPublished(String localStreamId);
        void onRemoteStreamSubscribed(String streamId, String userId, int direction);
        void onRemoteStreamUnsubscribed(String streamId, String userId, int direction);
        void onFirstFrameAvailable(int direction);
        void onFirstFrameRendered(int direction);
        void onFirstFrameRendered(int direction, String streamId);
        void onConnectionStatus(String roomId, boolean enable);
        void onStreamChanged(String streamId,boolean audio,boolean video);
        void onAudioDeviceChanged(Set<AppRTCAudioManager.AudioDevice> availableDevices, AppRTCAudioManager.AudioDevice selectedDevice);
        void onCameraClosed();
        void onSocketConnectStatus(String msg,boolean connected);

        void onStreamError(int code,String reason,String streamId);
        void onNetworkConnected();

        void onReceiveHostChangeMessage(String oldHost,String newEncodeServer,int max);
        void onReceiveForbidJoinMessage(String fromUid);
        void onReceiveCancelForbidJoinMessage(String fromUid);
        void onReceiveInviteJoinMessage(String fromUid,int max,int layout);
        void onReceiveInviteResponseMessage(String id,boolean accept,String reason);
        void onReceiveJoinResponse(String id,boolean accept,int max,int layout, String reason);
        void onReceiveKickOffMessage(String fromUid);
        void onReceiveMuteMessage(String fromUid,boolean mute,boolean audio);
        void onReceiveRequestJoinMessage(String fromUid,int max);
        void onReceiveStreamAddMessage(String fromUid,String streamId);
        void onReceiveStreamRemoveMessage(String fromUid,String streamId);
        void onReceiveMqttUpdateStreamsMessage(String ids);
        void onParticipantJoined(Participant p);
        void onParticipantLeft(Participant p);
        void onParticipantsSpeak(List<String> ids);
        void onRoomConnected();
        void onRoomConnectionBroken(String roomId);
        void onRoomDisconnected();
        void onRoomPKEnd();
        void onRoomPKStart();

        void onReceiveSyncMessage(String msg);
        void onReceiveUserMessage(String fromId, String msg);
        void onReceiveLeftMessage(String fromUid);
    }
}
