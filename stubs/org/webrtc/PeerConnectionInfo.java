/*
 * Stand-in for the per-stream record of the WebRTC engine's fork (org.webrtc here; no registry
 * serves it): a stream's signaling client, peer connection, URL and mode, the views it draws on,
 * whether its ICE connected and whether its start was reported.
 */
package org.webrtc;

public class PeerConnectionInfo {

    private final AppRTCClient rtcClient;
    private final PeerConnectionClient pcClient;
    private final String url;
    private final RTCMode rtcMode;
    private SurfaceViewRenderer surface;
    private VideoSink listVideoSink;
    private boolean iceConnected;
    private boolean sendStatus;

    public PeerConnectionInfo(AppRTCClient rtcClient, PeerConnectionClient pcClient, String url, RTCMode rtcMode) {
        this.rtcClient = rtcClient;
        this.pcClient = pcClient;
        this.url = url;
        this.rtcMode = rtcMode;
    }

    public AppRTCClient getRTCClient() {
        return rtcClient;
    }

    public PeerConnectionClient getPCClient() {
        return pcClient;
    }

    public String getUrl() {
        return url;
    }

    public RTCMode getRtcMode() {
        return rtcMode;
    }

    public SurfaceViewRenderer getSurfaceViewRenderer() {
        return surface;
    }

    public void setSurface(SurfaceViewRenderer surface) {
        this.surface = surface;
    }

    public VideoSink getListVideoSink() {
        return listVideoSink;
    }

    public void setListVideoSink(VideoSink listVideoSink) {
        this.listVideoSink = listVideoSink;
    }

    public boolean getIceStatus() {
        return iceConnected;
    }

    public void setIceConnected(boolean iceConnected) {
        this.iceConnected = iceConnected;
    }

    /** Whether the stream's start was reported (its start pingback sent). */
    public boolean getSendStatus() {
        return sendStatus;
    }

    public void updateSendStatus(boolean sendStatus) {
        this.sendStatus = sendStatus;
    }

    /** Stops drawing the stream on its view; the clients are closed by their owner. */
    public void close() {
        if (surface != null) {
            surface.Stop();
        }
    }
}
