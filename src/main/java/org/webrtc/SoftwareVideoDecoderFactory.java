/*
 * Hands out software decoders by codec name for the decoder-factory interface. The advertised list
 * is rebuilt on each call and holds VP8, plus VP9 only when the native libvpx check passes.
 * createDecoder matches names case-insensitively, returns a new decoder on each call, and returns
 * null for unknown names. The hardware methods report no hardware and ignore their arguments.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoftwareVideoDecoderFactory implements VideoDecoderFactory {
    public static VideoCodecInfo[] supportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList();
        codecs.add(new VideoCodecInfo("VP8", new HashMap()));
        if (LibvpxVp9Decoder.nativeIsSupported()) {
            codecs.add(new VideoCodecInfo("VP9", new HashMap()));
        }

        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }

    @Override
    @Deprecated
    public VideoDecoder createDecoder(String codecType) {
        // Wraps the bare name with empty parameters so both overloads share one name match.
        return this.createDecoder(new VideoCodecInfo(codecType, new HashMap()));
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        if (codecType.getName().equalsIgnoreCase("VP8")) {
            return new LibvpxVp8Decoder();
        } else if (codecType.getName().equalsIgnoreCase("VP9") && LibvpxVp9Decoder.nativeIsSupported()) {
            return new LibvpxVp9Decoder();
        } else if (codecType.getName().equalsIgnoreCase("H264")) {
            return new LibH264Decoder();
        } else if (codecType.getName().equalsIgnoreCase("H265")) {
            return new LibH265Decoder();
        }else {
            return null;
        }
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return supportedCodecs();
    }

    @Override
    public boolean getHardwareStatus() {
        return false;
    }

    @Override
    public void setUseHardware(boolean state) {

    }

    @Override
    public void setResetDecodeTypeCallback(HardwareCodecCallback callback, String dynamicLoadHardcodecSo) {

    }

    @Override
    public void setMaxHardwareDecodeTime(int time) {

    }
}
