package app.audio.processing;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

import util.Assertions;
import util.AudioUtilities;

/**
 * Audio processor that adjusts the speed and pitch of audio.
 */
public final class TempoPitchProcessor implements AudioProcessor {

    public float speed;
    public float pitch;
    public AudioFormat inputAudioFormat;
    public AudioFormat outputAudioFormat;
    public AudioFormat activeInputFormat;
    public AudioFormat activeOutputFormat;

    /**
     * Set by configure and by any real speed or pitch change.
     */
    public boolean configDirty; // Whether the stream is recreated on the next flush.
    public ByteBuffer byteBuffer;
    public ShortBuffer shortBuffer;
    public ByteBuffer pendingOutput;
    public int outputSampleRate; // -1 keeps the input sample rate.

    public TempoPitchStream stream;
    public long inputBytes;
    public long outputBytes;
    public boolean inputEnded;

    /**
     * Creates a new audio processor to change audio speed and pitch.
     */
    public TempoPitchProcessor() {
        speed = 1f;
        pitch = 1f;
        inputAudioFormat = AudioFormat.NOT_SET;
        outputAudioFormat = AudioFormat.NOT_SET;
        activeInputFormat = AudioFormat.NOT_SET;
        activeOutputFormat = AudioFormat.NOT_SET;
        byteBuffer = EMPTY_BUFFER;
        shortBuffer = byteBuffer.asShortBuffer();
        pendingOutput = byteBuffer;
        outputSampleRate = -1;
    }

    @Override
    public boolean isActive() {
        // Active only once configured (output rate not -1), and then only if speed or pitch is at
        // least 0.0001 away from 1, or the rates differ. For example, speed 1.00005 with equal
        // rates leaves the processor inactive.
        return outputAudioFormat.sampleRate != -1
                && (Math.abs(speed - 1f) >= 0.0001f
                || Math.abs(pitch - 1f) >= 0.0001f
                || outputAudioFormat.sampleRate != inputAudioFormat.sampleRate);
    }

    @Override
    public void flush() {
        if (isActive()) {
            // The formats are latched here so that scaleTimeUs keeps using the rates the stream
            // was built with, even if configure is called again before the next flush.
            activeInputFormat = inputAudioFormat;
            activeOutputFormat = outputAudioFormat;
            // A new stream is built whenever configuration changed. Otherwise the existing stream
            // is only reset, which keeps its speed, pitch and rates.
            if (configDirty) {
                stream =
                        new TempoPitchStream(
                                activeInputFormat.sampleRate,
                                activeInputFormat.channelCount,
                                speed,
                                pitch,
                                activeOutputFormat.sampleRate);
            } else if (stream != null) {
                stream.reset();
            }
        }
        pendingOutput = EMPTY_BUFFER;
        inputBytes = 0;
        outputBytes = 0;
        inputEnded = false;
    }

    @Override
    public void reset() {
        speed = 1f;
        pitch = 1f;
        inputAudioFormat = AudioFormat.NOT_SET;
        outputAudioFormat = AudioFormat.NOT_SET;
        activeInputFormat = AudioFormat.NOT_SET;
        activeOutputFormat = AudioFormat.NOT_SET;
        byteBuffer = EMPTY_BUFFER;
        shortBuffer = byteBuffer.asShortBuffer();
        pendingOutput = byteBuffer;
        outputSampleRate = -1;
        configDirty = false;
        stream = null;
        inputBytes = 0;
        outputBytes = 0;
        inputEnded = false;
    }

    @Override
    public AudioFormat configure(AudioFormat inputFormat) throws UnhandledFormatException {
        // Only 16-bit PCM (encoding 2) is supported.
        if (inputFormat.encoding != 2) {
            throw new UnhandledFormatException(inputFormat);
        }
        // -1 means the output follows the input sample rate.
        int outputSampleRateHz =
                outputSampleRate == -1
                        ? inputFormat.sampleRate
                        : outputSampleRate;
        inputAudioFormat = inputFormat;
        // The output is always encoding 2, with the same channel count as the input.
        outputAudioFormat = new AudioFormat(outputSampleRateHz, inputFormat.channelCount, 2);
        configDirty = true;
        return outputAudioFormat;
    }

    @Override
    public boolean isEnded() {
        // With no stream this is true as soon as end of stream is queued. Otherwise it waits until
        // the stream has no output left.
        return inputEnded && (stream == null || stream.getOutputSize() == 0);
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        if (!inputBuffer.hasRemaining()) {
            return;
        }
        // Non-empty input requires a stream, so flush must have run while the processor was
        // active.
        TempoPitchStream stream = Assertions.checkNotNull(this.stream);
        ShortBuffer shortBuffer = inputBuffer.asShortBuffer();
        int inputSize = inputBuffer.remaining();
        inputBytes += inputSize;
        stream.putInput(shortBuffer);
        // The short view has its own position, so the byte buffer is advanced by hand to mark all
        // remaining bytes as consumed.
        inputBuffer.position(inputBuffer.position() + inputSize);
    }

    @Override
    public void queueEndOfStream() {
        if (stream != null) {
            stream.finish();
        }
        inputEnded = true;
    }

    @Override
    public ByteBuffer getOutput() {
        if (stream != null) {
            int outputSize = stream.getOutputSize();
            if (outputSize > 0) {
                // The buffer only grows. A smaller output reuses it after clearing both views.
                // outputSize is treated as a byte count for the limit.
                if (byteBuffer.capacity() < outputSize) {
                    byteBuffer =
                            ByteBuffer.allocateDirect(outputSize).order(ByteOrder.nativeOrder());
                    shortBuffer = byteBuffer.asShortBuffer();
                } else {
                    byteBuffer.clear();
                    shortBuffer.clear();
                }
                stream.receiveOutput(shortBuffer);
                outputBytes += outputSize;
                byteBuffer.limit(outputSize);
                pendingOutput = byteBuffer;
            }
        }
        // Each output is handed out once. The next call returns EMPTY_BUFFER unless the stream
        // produced more.
        ByteBuffer outputBuffer = pendingOutput;
        pendingOutput = EMPTY_BUFFER;
        return outputBuffer;
    }

    /**
     * Sets the target playback speed. Normal speed is represented by a value of 1.0. The change
     * takes effect on the next flush.
     *
     * @param speed The target factor for the speed change.
     */
    public void setSpeed(float speed) {
        // Only a real change marks the stream for rebuild, so setting the same value again costs
        // nothing.
        if (this.speed != speed) {
            this.speed = speed;
            configDirty = true;
        }
    }

    /**
     * Sets the target pitch multiplier. A pitch multiplier of 1 is the default. The change takes
     * effect on the next flush.
     *
     * @param pitch The target factor for the pitch change.
     */
    public void setPitch(float pitch) {
        if (this.pitch != pitch) {
            this.pitch = pitch;
            configDirty = true;
        }
    }

    /**
     * Returns a scaled timestamp, to account for speed changes that occurred in the audio so far.
     */
    public long scaleTimeUs(long timeUs) {
        // Below 1024 output bytes the timestamp is scaled by speed alone. For example, speed 2
        // turns 1000 us into 2000 us.
        if (outputBytes < 1024L) {
            // Too little output so far to derive the actual ratio.
            return (long) ((double) speed * timeUs);
        }

        long inputBuffered =
                Assertions.checkNotNull(stream).getSamplesProcessed()
                        * activeInputFormat.channelCount
                        * 2L;
        // When the rates match, the time is scaled by the byte ratio inputBuffered / outputBytes.
        if (activeOutputFormat.sampleRate == activeInputFormat.sampleRate) {
            return AudioUtilities.scaleLargeTimestamp(timeUs, inputBuffered, outputBytes);
        } else {
            // When the rates differ, each side is weighted by the other rate. For example, 44100
            // Hz in and 48000 Hz out gives timeUs * (inputBuffered * 48000) / (outputBytes *
            // 44100).
            return AudioUtilities.scaleLargeTimestamp(
                    timeUs, inputBuffered * activeOutputFormat.sampleRate, outputBytes * activeInputFormat.sampleRate);
        }
    }
}
