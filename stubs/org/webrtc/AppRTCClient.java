/*
 * Stand-in for the signaling client type of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): what a signaling client does for a peer connection, what it reports back, and the
 * parameters of a room. WebSocketRTCClient is the app's implementation.
 */
package org.webrtc;

import java.util.List;
import java.util.Map;

public interface AppRTCClient {

    /** Where to connect and how: the room's URL and id, and the player's network settings. */
    class RoomConnectionParameters {
        public final String roomUrl;
        public final String roomId;
        public final boolean loopback;
        public final String urlParameters;
        public final String netType;
        public final String videoRate;
        public final String gameID;

        public RoomConnectionParameters(String roomUrl, String roomId, boolean loopback, String urlParameters,
                                        String netType, String videoRate, String gameID) {
            this.roomUrl = roomUrl;
            this.roomId = roomId;
            this.loopback = loopback;
            this.urlParameters = urlParameters;
            this.netType = netType;
            this.videoRate = videoRate;
            this.gameID = gameID;
        }
    }

    /** What the room gives a new peer connection. */
    class SignalingParameters {
        public final List<PeerConnection.IceServer> iceServers;
        public final boolean initiator;
        public final String clientId;
        public final String wssUrl;
        public final String wssPostUrl;
        public final SessionDescription offerSdp;
        public final List<IceCandidate> iceCandidates;

        public SignalingParameters(List<PeerConnection.IceServer> iceServers, boolean initiator, String clientId,
                                   String wssUrl, String wssPostUrl, SessionDescription offerSdp,
                                   List<IceCandidate> iceCandidates) {
            this.iceServers = iceServers;
            this.initiator = initiator;
            this.clientId = clientId;
            this.wssUrl = wssUrl;
            this.wssPostUrl = wssPostUrl;
            this.offerSdp = offerSdp;
            this.iceCandidates = iceCandidates;
        }
    }

    /** What the signaling client reports, each with the stream that it concerns. */
    interface SignalingEvents {
        void onConnectedToRoom(SignalingParameters params, String streamId);

        void onRemoteDescription(SessionDescription sdp, String streamId);

        void onRemoteIceCandidate(IceCandidate candidate, String streamId);

        void onRemoteIceCandidatesRemoved(IceCandidate[] candidates, String streamId);

        void onChannelClose(String streamId);

        void onChannelError(String description, int errorType, int errorCode, String streamId);

        void onSetConfigValue(String value, RTCMode type);

        void onSetDecodeType(boolean isHardWareDecode);

        void onSetMaxDecodeTime(int milliseconds);

        void onSetConfigRetryCount(int retryNumber);
    }

    /** What a player learns of a stream's connection. */
    interface StatusEvents {
        void onIceCollected(boolean isSuccess, String streamID, RTCMode mode);
    }

    void connectToRoom(RoomConnectionParameters connectionParameters);

    void sendOfferSdp(SessionDescription sdp);

    void sendAnswerSdp(SessionDescription sdp);

    void sendLocalIceCandidate(IceCandidate candidate);

    void sendLocalIceCandidateRemovals(IceCandidate[] candidates);

    void disconnectFromRoom();

    void sendStopToJanus();

    void sendStartPingback(boolean isHardDecode, int status, int errorcode, long playTime, long firstFrameTime,
                           long firstFrameLen, long videoFrameNum, int pluginType);

    void sendStopPingback(int status, int errorcode, long length);

    void sendPlayingPingback(Integer[] redNewt, String pub, String audio, String video);

    void sendPushStart(int errorCode);

    void sendPushStop(int errPos);

    void setRTCPacketsValue(Map<String, String> remotePack, String localSub, String audioBytes, String videoBytes,
                            String audioLoss);

    void setPushValue(String message);

    void setRetryValue(String message);

    void setPublicIPAddress(String ip);

    void setGameServiceMessage(String message);

    void setRendererView(SurfaceViewRenderer svr);

    String getPingbackLog();
}
