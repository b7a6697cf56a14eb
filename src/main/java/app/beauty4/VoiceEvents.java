package app.beauty4;

import com.iqiyi.ishow.beans.multiPlayer.VolumeInfo;

import java.util.List;

/**
 * The events of VoiceEngine.VoiceEventListener. Every event has an empty default, so implementers
 * override only what they need. They are declared in Java so that each Kotlin implementer may take
 * the object parameters as nullable or not.
 */
public interface VoiceEvents {
    default void onError(int error) {}

    default void onJoinSuccess(String channel, int uid, int elapsed) {}

    default void onRequestToken() {}

    default void onRtmpStreamingStateChanged(String url, int state, int errCode) {}

    default void onClientRoleChanged(int oldRole, int newRole) {}

    default void onRemoteAudioToggled(int uid, boolean enable) {}

    default void onUserJoined(int uid, int elapsed) {}

    default void onUserOffline(int uid, int reason) {}

    default void onTokenPrivilegeWillExpire(String token) {}

    default void onSpeakerVolume(List<VolumeInfo> speakers, int totalVolume) {}

    default void onUserStateChanged(int uid, int state, int reason) {}

    default void onRemoteAudioStarted(int uid, int elapsed) {}

    default void onConnectionStateChanged(int state, int reason) {}

    default void onChannelStateChanged(int state, int error) {}

    default void onConnectionLost() {}

    /** Hands on to onLeaveChannel, the name some listeners override. */
    default void onChannelLeft() {
        onLeaveChannel();
    }

    default void onLeaveChannel() {}

    default void onAudioRouteChanged(int routing) {}
}
