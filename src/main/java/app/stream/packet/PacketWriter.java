package app.stream.packet;

import java.nio.ByteBuffer;

/**
 * Writes the bodies of FLV audio and video tags for StreamSender: the AVC sequence header
 * (AVCDecoderConfigurationRecord from SPS and PPS), AVC NALU packets of length-prefixed frames,
 * the AAC sequence header (AudioSpecificConfig) and raw AAC frames.
 */
public final class PacketWriter {

    private static final int[] AAC_SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    private PacketWriter() {
    }

    /** AVC sequence header: 5 tag bytes, then the decoder configuration record (11 + sps + pps bytes). */
    public static void writeParamSets(ByteBuffer buffer, byte[] sps, byte[] pps) {
        buffer.put((byte) 0x17);
        buffer.put((byte) 0x00);
        buffer.put((byte) 0x00).put((byte) 0x00).put((byte) 0x00);
        buffer.put((byte) 0x01);
        buffer.put(sps[1]);
        buffer.put(sps[2]);
        buffer.put(sps[3]);
        buffer.put((byte) 0xFF);
        buffer.put((byte) 0xE1);
        buffer.putShort((short) sps.length);
        buffer.put(sps);
        buffer.put((byte) 0x01);
        buffer.putShort((short) pps.length);
        buffer.put(pps);
    }

    /** AVC NALU packet: key or inter frame, composition time 0, then the length-prefixed frame. */
    public static void writeFrame(ByteBuffer buffer, byte[] frame, boolean isIdr) {
        buffer.put((byte) (isIdr ? 0x17 : 0x27));
        buffer.put((byte) 0x01);
        buffer.put((byte) 0x00).put((byte) 0x00).put((byte) 0x00);
        buffer.put(frame);
    }

    /** AAC sequence header: the audio tag byte, 0, then the 2-byte AAC-LC AudioSpecificConfig. */
    public static void writeConfig(ByteBuffer buffer, int sampleRate, boolean stereo, int channelCount) {
        buffer.put(audioTagByte(stereo));
        buffer.put((byte) 0x00);
        int objectType = 2;
        int rateIndex = sampleRateIndex(sampleRate);
        buffer.put((byte) ((objectType << 3) | (rateIndex >> 1)));
        buffer.put((byte) (((rateIndex & 0x01) << 7) | ((channelCount & 0x0F) << 3)));
    }

    /** Raw AAC packet: the audio tag byte, 1, then the encoded frame. */
    public static void writeInputFrame(ByteBuffer buffer, byte[] frame, boolean stereo, int channelCount) {
        buffer.put(audioTagByte(stereo || channelCount > 1));
        buffer.put((byte) 0x01);
        buffer.put(frame);
    }

    /** AAC (10), 44 kHz (3, as FLV asks for AAC), 16-bit samples, mono or stereo. */
    private static byte audioTagByte(boolean stereo) {
        return (byte) ((10 << 4) | (3 << 2) | (1 << 1) | (stereo ? 1 : 0));
    }

    private static int sampleRateIndex(int sampleRate) {
        for (int i = 0; i < AAC_SAMPLE_RATES.length; i++) {
            if (AAC_SAMPLE_RATES[i] == sampleRate) {
                return i;
            }
        }
        return 4;
    }
}
