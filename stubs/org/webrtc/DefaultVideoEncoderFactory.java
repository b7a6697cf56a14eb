/*
 * Stand-in for the default video encoder factory of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it): there is no hardware encoder on this host, so it hands every codec to the
 * software factory and keeps its settings.
 */
package org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {
    public final EglBase.Context eglContext;
    public final boolean enableIntelVp8Encoder;
    public final boolean enableH264HighProfile;
    public final SoftwareVideoEncoderFactory softwareFactory = new SoftwareVideoEncoderFactory();

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
        this.eglContext = eglContext;
        this.enableIntelVp8Encoder = enableIntelVp8Encoder;
        this.enableH264HighProfile = enableH264HighProfile;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return softwareFactory.getSupportedCodecs();
    }

    @Override
    public VideoCodecInfo[] getImplementations() {
        return softwareFactory.getImplementations();
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo codecType) {
        return softwareFactory.createEncoder(codecType);
    }

    @Override
    public boolean isKirinChip() {
        return false;
    }

    @Override
    public VideoEncoderSelector getEncoderSelector() {
        return null;
    }
}
