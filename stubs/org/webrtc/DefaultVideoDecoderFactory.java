/*
 * Stand-in for the default video decoder factory of the WebRTC engine's fork (org.webrtc here; no
 * registry serves it): there is no hardware decoder on this host, so it hands every codec to the
 * software factory and keeps the hardware settings that it is given.
 */
package org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {
    /** Whether new players should decode in hardware (the signaling's choice). */
    public static boolean hardwareDecode;

    public final EglBase.Context eglContext;
    public final boolean softwareOnly;
    public final SoftwareVideoDecoderFactory softwareFactory = new SoftwareVideoDecoderFactory();
    public boolean useHardware;
    public HardwareCodecCallback resetCallback;
    public int maxHardwareDecodeTime;

    public DefaultVideoDecoderFactory(EglBase.Context eglContext, boolean softwareOnly) {
        this.eglContext = eglContext;
        this.softwareOnly = softwareOnly;
        this.useHardware = !softwareOnly && hardwareDecode;
    }

    public static void setCodecType(boolean isHardWareDecode) {
        hardwareDecode = isHardWareDecode;
    }

    @Override
    @Deprecated
    public VideoDecoder createDecoder(String codecType) {
        return softwareFactory.createDecoder(codecType);
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        return softwareFactory.createDecoder(codecType);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return softwareFactory.getSupportedCodecs();
    }

    @Override
    public boolean getHardwareStatus() {
        return false;
    }

    @Override
    public void setUseHardware(boolean state) {
        useHardware = state;
    }

    @Override
    public void setResetDecodeTypeCallback(HardwareCodecCallback callback, String dynamicLoadHardcodecSo) {
        resetCallback = callback;
    }

    @Override
    public void setMaxHardwareDecodeTime(int time) {
        maxHardwareDecodeTime = time;
    }
}
