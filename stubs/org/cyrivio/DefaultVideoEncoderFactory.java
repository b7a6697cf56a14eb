/*
 * Stand-in for the default video encoder factory of the WebRTC engine's fork (org.cyrivio here; no
 * registry serves it): it keeps its settings; no video is encoded here.
 */
package org.cyrivio;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public final EglBase.Context eglContext;
    public final boolean enableIntelVp8Encoder;
    public final boolean enableH264HighProfile;

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }
}
