package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;

import media.config.AudioConfig;

/**
 * The recording buffer of an audio config: the smallest that the platform's recorder takes for its
 * sample rate, channels and sample size (the encoder's largest input).
 */
public final class AudioRecordFactory {

    private AudioRecordFactory() {
    }

    public static int getMinBufferSize(AudioConfig config) {
        int channels = config.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        int encoding = config.bitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT
                : config.bitsPerSample == 32 ? AudioFormat.ENCODING_PCM_FLOAT : AudioFormat.ENCODING_PCM_16BIT;
        return AudioRecord.getMinBufferSize(config.sampleRate, channels, encoding);
    }
}
