/*
 * Builds a MediaCodec audio encoder from an AudioConfig and configures it for encoding, returning
 * null when creation or configuration throws.
 */
package media.codec;

import app.audio.AudioRecordFactory;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

@TargetApi(18)
public class AudioEncoderFactory {

    public static MediaCodec createAudioEncoder(media.config.AudioConfig config) {
        MediaFormat format = MediaFormat.createAudioFormat(config.mimeType, config.sampleRate, config.channelCount);
        if (config.mimeType.equals("audio/mp4a-latm")) {
            // Only the AAC MIME type gets a profile key.
            format.setInteger("aac-profile", config.aacProfile);
        }

        // config.bitrate is multiplied by 1024, so a value of 64 gives 65536 bits per second.
        format.setInteger("bitrate", config.bitrate * 1024);
        format.setInteger("sample-rate", config.sampleRate);
        format.setInteger("max-input-size", AudioRecordFactory.getMinBufferSize(config));
        format.setInteger("channel-count", config.channelCount);
        MediaCodec codec = null;
        MediaCodec encoder = codec;

        try {
            encoder = MediaCodec.createEncoderByType(config.mimeType);
            // Flag 1 is MediaCodec.CONFIGURE_FLAG_ENCODE, and no surface or crypto object is
            // passed.
            encoder.configure(format, null, null, 1);
            // codec is assigned only after configure succeeds, so any exception leaves the
            // returned value null.
            codec = encoder;
        } catch (Exception e) {
            e.printStackTrace();
            if (encoder != null) {
                encoder.stop();
                encoder.release();
                return codec;
            }
        }

        return codec;
    }
}
