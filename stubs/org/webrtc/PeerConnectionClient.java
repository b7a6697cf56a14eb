/*
 * Stand-in for the peer connection client of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it; the native engine can't run on this host). It keeps one factory for all streams and,
 * per stream, the connection's settings; it negotiates the session descriptions in SDP text (an
 * answer that mirrors the remote offer, an offer for a push) and reports them to its events on its
 * own thread, as the engine does. No media flows and no ICE candidate is gathered, so ICE never
 * connects here.
 */
package org.webrtc;

import android.content.Context;
import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PeerConnectionClient {

    /** How a data channel is opened. */
    public static class DataChannelParameters {
        public final boolean ordered;
        public final int maxRetransmitTimeMs;
        public final int maxRetransmits;
        public final String protocol;
        public final boolean negotiated;
        public final int id;

        public DataChannelParameters(boolean ordered, int maxRetransmitTimeMs, int maxRetransmits, String protocol,
                                     boolean negotiated, int id) {
            this.ordered = ordered;
            this.maxRetransmitTimeMs = maxRetransmitTimeMs;
            this.maxRetransmits = maxRetransmits;
            this.protocol = protocol;
            this.negotiated = negotiated;
            this.id = id;
        }
    }

    /** The media settings of every peer connection that the factory makes. */
    public static class PeerConnectionParameters {
        public final boolean videoCallEnabled;
        public final boolean loopback;
        public final boolean tracing;
        public final int videoWidth;
        public final int videoHeight;
        public final int videoFps;
        public final int videoMaxBitrate;
        public final String videoCodec;
        public final boolean videoCodecHwAcceleration;
        public final boolean videoFlexfecEnabled;
        public final int audioStartBitrate;
        public final String audioCodec;
        public final boolean noAudioProcessing;
        public final boolean useOpenSLES;
        public final boolean disableBuiltInAEC;
        public final boolean disableBuiltInAGC;
        public final boolean disableBuiltInNS;
        public final boolean disableWebRtcAGCAndHPF;
        public final boolean enableRtcEventLog;
        public final boolean enableh264HighProfile;
        public final boolean useLegacyAudioDevice;
        public final boolean enableTelecomMode;
        public final String deviceIdentifier;
        public final DataChannelParameters dataChannelParameters;

        public PeerConnectionParameters(boolean videoCallEnabled, boolean loopback, boolean tracing, int videoWidth,
                                        int videoHeight, int videoFps, int videoMaxBitrate, String videoCodec,
                                        boolean videoCodecHwAcceleration, boolean videoFlexfecEnabled,
                                        int audioStartBitrate, String audioCodec, boolean noAudioProcessing,
                                        boolean useOpenSLES, boolean disableBuiltInAEC, boolean disableBuiltInAGC,
                                        boolean disableBuiltInNS, boolean disableWebRtcAGCAndHPF,
                                        boolean enableRtcEventLog, boolean enableh264HighProfile,
                                        boolean useLegacyAudioDevice, boolean enableTelecomMode,
                                        String deviceIdentifier, DataChannelParameters dataChannelParameters) {
            this.videoCallEnabled = videoCallEnabled;
            this.loopback = loopback;
            this.tracing = tracing;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
            this.videoFps = videoFps;
            this.videoMaxBitrate = videoMaxBitrate;
            this.videoCodec = videoCodec;
            this.videoCodecHwAcceleration = videoCodecHwAcceleration;
            this.videoFlexfecEnabled = videoFlexfecEnabled;
            this.audioStartBitrate = audioStartBitrate;
            this.audioCodec = audioCodec;
            this.noAudioProcessing = noAudioProcessing;
            this.useOpenSLES = useOpenSLES;
            this.disableBuiltInAEC = disableBuiltInAEC;
            this.disableBuiltInAGC = disableBuiltInAGC;
            this.disableBuiltInNS = disableBuiltInNS;
            this.disableWebRtcAGCAndHPF = disableWebRtcAGCAndHPF;
            this.enableRtcEventLog = enableRtcEventLog;
            this.enableh264HighProfile = enableh264HighProfile;
            this.useLegacyAudioDevice = useLegacyAudioDevice;
            this.enableTelecomMode = enableTelecomMode;
            this.deviceIdentifier = deviceIdentifier;
            this.dataChannelParameters = dataChannelParameters;
        }
    }

    /** What a peer connection reports, each with the stream that it concerns. */
    public interface PeerConnectionEvents {
        void onLocalDescription(SessionDescription sdp, String streamId);

        void onIceCandidate(IceCandidate candidate, String streamId);

        void onIceCandidatesRemoved(IceCandidate[] candidates, String streamId);

        void onIceConnected(String streamId);

        void onIceDisconnected(String streamId);

        void onPeerConnectionClosed(String streamId);

        void onPeerConnectionStatsReady(StatsReport[] reports, String streamId);

        void onPeerConnectionError(String description, int errorType, int errorCode, String streamId);

        void onBinaryDataMessage(int type, byte[] data, int size, String value);

        void onDataChannelMessage(String message, String value, String streamId);
    }

    public static String logString = "";

    private static final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PeerConnectionClient");
        thread.setDaemon(true);
        return thread;
    });
    private static PeerConnectionFactory factory;
    private static PeerConnectionParameters parameters;
    private static PeerConnectionEvents events;
    private static DefaultVideoDecoderFactory decoderFactory;
    private static String deviceId;
    private static VideoCapturer previewCapturer;
    private static VideoSink previewSink;
    private static boolean videoSourceRunning;

    public final String url;
    public final String streamId;
    public final StringBuilder log = new StringBuilder();
    public RTCMode mode;
    public List<VideoSink> remoteSinks = new ArrayList<>();
    public VideoSink localSink;
    public VideoCapturer videoCapturer;
    public AppRTCClient.SignalingParameters signalingParameters;
    public SessionDescription localDescription;
    public SessionDescription remoteDescription;
    public final List<IceCandidate> remoteCandidates = new ArrayList<>();
    public VideoFrameFilterInterface videoFilter;
    public int[] pushVideoOptions;
    public int audioAecOptions;
    public boolean videoEnabled = true;
    public boolean audioEnabled = true;
    public int volume;
    public boolean hardwareDecode;
    public int maxDecodeTime;
    public String rtcConfigValue;
    public String publicIp;
    public String cloudState;
    public boolean closed;

    public PeerConnectionClient(String url, String streamId) {
        this.url = url;
        this.streamId = streamId;
        this.hardwareDecode = DefaultVideoDecoderFactory.hardwareDecode;
    }

    public static void createPeerConnectionFactory(PeerConnectionParameters peerConnectionParameters,
                                                   PeerConnectionEvents peerConnectionEvents, Context context,
                                                   EglBase rootEglBase, HardwareCodecCallback codecCallback) {
        parameters = peerConnectionParameters;
        events = peerConnectionEvents;
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context)
                .createInitializationOptions(null));
        EglBase.Context eglContext = rootEglBase == null ? null : rootEglBase.getEglBaseContext();
        decoderFactory = new DefaultVideoDecoderFactory(eglContext, !peerConnectionParameters.videoCodecHwAcceleration);
        decoderFactory.setResetDecodeTypeCallback(codecCallback, null);
        factory = PeerConnectionFactory.builder()
                .setOptions(new PeerConnectionFactory.Options())
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglContext, true,
                        peerConnectionParameters.enableh264HighProfile))
                .setVideoDecoderFactory(decoderFactory)
                .createPeerConnectionFactory();
        log("factory created for " + peerConnectionParameters.deviceIdentifier);
    }

    public static PeerConnectionFactory getPCFactory() {
        return factory;
    }

    public static void closePCManager() {
        factory = null;
        events = null;
        log("factory closed");
    }

    public static String getSdkVersion() {
        return factory == null ? "" : factory.getRTCSdkVersion();
    }

    public static void setDeviceID(String id) {
        deviceId = id;
    }

    public static void preview(VideoSink local, VideoCapturer capturer) {
        previewSink = local;
        previewCapturer = capturer;
    }

    public static void startVideoSource() {
        if (previewCapturer != null && parameters != null) {
            previewCapturer.startCapture(parameters.videoWidth, parameters.videoHeight, parameters.videoFps);
        }
        videoSourceRunning = true;
    }

    public static void stopVideoSource() {
        if (previewCapturer != null) {
            previewCapturer.stopCapture();
        }
        videoSourceRunning = false;
    }

    private static synchronized void log(String line) {
        logString = logString + line + "\n";
    }

    public void createPeerConnection(VideoSink localRender, VideoCapturer capturer,
                                     AppRTCClient.SignalingParameters signalingParameters, RTCMode mode) {
        this.localSink = localRender;
        this.videoCapturer = capturer;
        setUp(signalingParameters, mode);
    }

    public void createPeerConnection(List<VideoSink> remoteRenders, AppRTCClient.SignalingParameters signalingParameters,
                                     RTCMode mode) {
        if (remoteRenders != null) {
            this.remoteSinks = remoteRenders;
        }
        setUp(signalingParameters, mode);
    }

    private void setUp(AppRTCClient.SignalingParameters signalingParameters, RTCMode mode) {
        this.signalingParameters = signalingParameters;
        this.mode = mode;
        this.closed = false;
        log.append("peer connection created, mode: ").append(mode).append('\n');
    }

    /** An offer of what a push sends: audio, video or both, send only. */
    public void createOffer() {
        boolean audio = mode != RTCMode.PUSH_VIDEO;
        boolean video = mode != RTCMode.PUSH_AUDIO;
        StringBuilder sdp = sessionHeader();
        if (audio) {
            sdp.append("m=audio 9 UDP/TLS/RTP/SAVPF 111\r\nc=IN IP4 0.0.0.0\r\na=mid:audio\r\na=sendonly\r\n")
                    .append("a=rtpmap:111 opus/48000/2\r\n");
        }
        if (video) {
            sdp.append("m=video 9 UDP/TLS/RTP/SAVPF 96\r\nc=IN IP4 0.0.0.0\r\na=mid:video\r\na=sendonly\r\n")
                    .append("a=rtpmap:96 H264/90000\r\n");
        }
        report(new SessionDescription(SessionDescription.Type.OFFER, sdp.toString()));
    }

    /** The answer to the remote offer: its media sections, with the directions turned round. */
    public void createAnswer() {
        if (remoteDescription == null) {
            reportError("createAnswer without a remote offer");
            return;
        }
        StringBuilder sdp = sessionHeader();
        boolean inMedia = false;
        for (String line : remoteDescription.description.split("\r?\n")) {
            if (line.startsWith("m=")) {
                inMedia = true;
            }
            if (!inMedia || line.startsWith("a=candidate") || line.startsWith("a=end-of-candidates")
                    || line.startsWith("a=fingerprint") || line.startsWith("a=ice-")) {
                continue;
            }
            if (line.equals("a=sendonly")) {
                line = "a=recvonly";
            } else if (line.equals("a=recvonly")) {
                line = "a=sendonly";
            } else if (line.equals("a=setup:actpass")) {
                line = "a=setup:active";
            }
            sdp.append(line).append("\r\n");
        }
        report(new SessionDescription(SessionDescription.Type.ANSWER, sdp.toString()));
    }

    private StringBuilder sessionHeader() {
        String ufrag = UUID.randomUUID().toString().substring(0, 8);
        return new StringBuilder("v=0\r\no=- ").append(Math.abs((long) streamId.hashCode()))
                .append(" 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\na=ice-ufrag:").append(ufrag)
                .append("\r\na=ice-pwd:").append(UUID.randomUUID().toString().replace("-", "")).append("\r\n");
    }

    private void report(final SessionDescription sdp) {
        localDescription = sdp;
        log.append("local ").append(sdp.type.canonicalForm()).append(" created\n");
        final PeerConnectionEvents target = events;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!closed && target != null) {
                    target.onLocalDescription(sdp, streamId);
                }
            }
        });
    }

    private void reportError(final String description) {
        log.append("error: ").append(description).append('\n');
        final PeerConnectionEvents target = events;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPeerConnectionError(description, 0, 0, streamId);
                }
            }
        });
    }

    public void setRemoteDescription(SessionDescription sdp, String streamId) {
        remoteDescription = sdp;
        log.append("remote ").append(sdp.type.canonicalForm()).append(" set\n");
    }

    public void addRemoteIceCandidate(IceCandidate candidate) {
        remoteCandidates.add(candidate);
    }

    public void removeRemoteIceCandidates(IceCandidate[] candidates) {
        for (IceCandidate candidate : candidates) {
            for (int i = remoteCandidates.size() - 1; i >= 0; i--) {
                IceCandidate known = remoteCandidates.get(i);
                if (known.sdp.equals(candidate.sdp) && known.sdpMLineIndex == candidate.sdpMLineIndex) {
                    remoteCandidates.remove(i);
                }
            }
        }
    }

    /** Reports the connection's statistics: none, as no media flows here. */
    public void getStats() {
        final PeerConnectionEvents target = events;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!closed && target != null) {
                    target.onPeerConnectionStatsReady(new StatsReport[0], streamId);
                }
            }
        });
    }

    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        log.append("closed\n");
        final PeerConnectionEvents target = events;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (target != null) {
                    target.onPeerConnectionClosed(streamId);
                }
            }
        });
    }

    public void switchCamera() {
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).switchCamera(null);
        }
    }

    public void autoFocus(Camera.AutoFocusCallback callback) {
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).autoFocus(callback);
        }
    }

    public void cancelAutoFocus() {
        if (videoCapturer instanceof CameraVideoCapturer) {
            ((CameraVideoCapturer) videoCapturer).cancelAutoFocus();
        }
    }

    public void setPushVideoOptions(int width, int height, int fps, int maxBitrate) {
        pushVideoOptions = new int[] {width, height, fps, maxBitrate};
    }

    public void setVideoFilter(VideoFrameFilterInterface filter) {
        videoFilter = filter;
    }

    public void releaseVideoFilter() {
        videoFilter = null;
    }

    public boolean getDecodeCodecType() {
        return hardwareDecode;
    }

    public void setDecodeType(boolean isHardWareDecode) {
        hardwareDecode = isHardWareDecode;
    }

    public void setMaxDecodeTime(int milliseconds) {
        maxDecodeTime = milliseconds;
        if (decoderFactory != null) {
            decoderFactory.setMaxHardwareDecodeTime(milliseconds);
        }
    }

    public void setRTCConfigValue(String value) {
        rtcConfigValue = value;
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public void SetVolume(int volume) {
        this.volume = volume;
    }

    public void setAudioAecOptions(int options) {
        audioAecOptions = options;
    }

    public void setPublicIPAddress(String ip) {
        publicIp = ip;
    }

    /** Data for the far end goes over the data channel, which the engine would open; none here. */
    public void sendCloudState(String state) {
        cloudState = state;
        log.append("data channel closed, cloud state not sent\n");
    }

    public void sendFacePictureData(String data) {
        log.append("data channel closed, face picture not sent\n");
    }

    public void sendFaceBinaryData(byte[] data, int length) {
        log.append("data channel closed, ").append(length).append(" bytes not sent\n");
    }

    public void setRTCLogLevel(int severity, int save) {
        log.append("log level ").append(severity).append('\n');
    }

    public String getPeerConnectionLog() {
        return log.toString();
    }

    public String getNativeLog() {
        return "";
    }
}
