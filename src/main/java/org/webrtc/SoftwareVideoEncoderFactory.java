/*
 * Hands out software encoders by codec name for the encoder-factory interface. The advertised
 * list, rebuilt on each call, holds VP8 and H264. createEncoder matches names case-insensitively,
 * returns a new encoder on each call, and returns null for H265 or unknown names. It offers no
 * separate implementations and no encoder selector.
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SoftwareVideoEncoderFactory implements VideoEncoderFactory {
    public static VideoCodecInfo[] supportedCodecs() {
        List<VideoCodecInfo> codecs = new ArrayList();
        codecs.add(new VideoCodecInfo("VP8", new HashMap()));
        codecs.add(new VideoCodecInfo("H264", new HashMap()));

        return codecs.toArray(new VideoCodecInfo[codecs.size()]);
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        return supportedCodecs();
    }

    @Override
    public VideoCodecInfo[] getImplementations() {
        return new VideoCodecInfo[0];
    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo codecType) {
        if (codecType.name.equalsIgnoreCase("VP8")) {
            return new LibvpxVp8Encoder();
        } else if (codecType.name.equalsIgnoreCase("VP9") && LibvpxVp9Encoder.nativeIsSupported()) {
            return new LibvpxVp9Encoder();
        } else if (codecType.name.equalsIgnoreCase("H264")) {
            return new LibH264Encoder();
        } else if (codecType.name.equalsIgnoreCase("H265")) {
            // No software H265 encoder is provided.
            return null;
        }else {
            return null;
        }
    }

    @Override
    public boolean isKirinChip() {
        return false;
    }

    @Override
    public VideoEncoderFactory.VideoEncoderSelector getEncoderSelector() {
        return null;
    }
}
