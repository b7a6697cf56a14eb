package app.audio.processing;

import java.nio.ByteBuffer;

import util.AudioUtilities;

/**
 * An {@link AudioProcessor} that trims a number of frames from the start and end of the input
 * stream. Input and output are 16-bit PCM.
 */
public final class SilenceTrimmer extends BaseAudioProcessor {

    /**
     * The number of frames to trim from the start.
     */
    public int trimStartFrames;
    /**
     * The number of frames to trim from the end.
     */
    public int trimEndFrames;

    /**
     * Whether the trim state must be rebuilt on the next flush.
     */
    public boolean trimming;

    public int bufferedBytes;
    public int bytesToSkip;
    public byte[] trimBuffer;
    public long skippedFrames;

    /**
     * Creates a new trimming audio processor.
     */
    public SilenceTrimmer() {
        trimBuffer = AudioUtilities.EMPTY_BYTES;
    }

    @Override
    public AudioFormat onConfigure(AudioFormat inputAudioFormat)
            throws UnhandledFormatException {
        // Only 16-bit PCM (encoding 2) is supported.
        if (inputAudioFormat.encoding != 2) {
            throw new UnhandledFormatException(inputAudioFormat);
        }
        // Every configure marks the trim state for rebuild, so new counts from setTrimFrameCounts
        // take effect only after configure and then flush.
        trimming = true;
        // With nothing to trim, NOT_SET is reported instead of the input format.
        return (trimStartFrames == 0 && trimEndFrames == 0)
                ? AudioFormat.NOT_SET
                : inputAudioFormat;
    }

    @Override
    public void onFlush() {
        if (trimming) {
            trimming = false;
            // The tail is held back in bytes. For example, 10 end frames of 16-bit stereo (4 bytes
            // per frame) gives a 40-byte trimBuffer.
            trimBuffer = new byte[trimEndFrames * inputAudioFormat.bytesPerFrame];
            bytesToSkip = trimStartFrames * inputAudioFormat.bytesPerFrame;
        }
        // Flush drops any held-back tail bytes.
        bufferedBytes = 0;
    }

    @Override
    public void queueInput(ByteBuffer inputBuffer) {
        int startPosition = inputBuffer.position();
        int endPosition = inputBuffer.limit();
        int remaining = endPosition - startPosition;
        if (remaining == 0) {
            return;
        }

        // Skip the frames still to be trimmed from the start.
        int bytesToSkipThisCall = Math.min(remaining, bytesToSkip);
        skippedFrames += bytesToSkipThisCall / inputAudioFormat.bytesPerFrame;
        bytesToSkip -= bytesToSkipThisCall;
        inputBuffer.position(startPosition + bytesToSkipThisCall);
        // If the whole buffer went to the start trim, nothing is output this call.
        if (bytesToSkip > 0) {
            return;
        }
        int remainingInputBytesThisCall = remaining - bytesToSkipThisCall;

        // The last trimBuffer.length bytes are always held back, so only the bytes beyond that
        // can be output.
        int maxOutputBytes = bufferedBytes + remainingInputBytesThisCall - trimBuffer.length;
        // maxOutputBytes can be negative while fewer than trimBuffer.length bytes have arrived.
        // The copies below clamp it to 0. For example, with a 40-byte trimBuffer, 40 bytes
        // buffered and 100 new bytes, 100 bytes go out (40 from trimBuffer, 60 from input) and the
        // last 40 input bytes are held back.
        ByteBuffer outputBuffer = replaceOutputBuffer(maxOutputBytes);
        // Copy from trimBuffer to fill output.
        int bytesToCopy = AudioUtilities.constrainValue(maxOutputBytes, 0, bufferedBytes);
        outputBuffer.put(trimBuffer, 0, bytesToCopy);
        // Copy from inputBuffer to fill output.
        int inputBytesToCopy =
                AudioUtilities.constrainValue(
                        maxOutputBytes - bytesToCopy, 0, remainingInputBytesThisCall);
        // The limit is narrowed so that put copies only inputBytesToCopy, then restored so the
        // leftover can be read into trimBuffer.
        inputBuffer.limit(inputBuffer.position() + inputBytesToCopy);
        outputBuffer.put(inputBuffer);
        inputBuffer.limit(endPosition);

        // Compact bufferedBytes into trimBuffer.
        remainingInputBytesThisCall = remainingInputBytesThisCall - inputBytesToCopy;
        bufferedBytes -= bytesToCopy;
        // The unsent buffered bytes shift to the front, then the rest of the input is appended.
        // bufferedBytes never exceeds trimBuffer.length.
        System.arraycopy(trimBuffer, bytesToCopy, trimBuffer, 0, bufferedBytes);
        inputBuffer.get(trimBuffer, bufferedBytes, remainingInputBytesThisCall);
        bufferedBytes += remainingInputBytesThisCall;

        outputBuffer.flip();
    }

    @Override
    public void onEndOfStream() {
        if (trimming) {
            // If end of stream comes before the pending rebuild, the held bytes count as trimmed
            // and are dropped.
            if (bufferedBytes > 0) {
                skippedFrames += bufferedBytes / inputAudioFormat.bytesPerFrame;
            }
            bufferedBytes = 0;
        }
    }

    @Override
    public void onReset() {
        trimBuffer = AudioUtilities.EMPTY_BYTES;
    }

    @Override
    public boolean isEnded() {
        // The processor has not ended while tail bytes are still held.
        return super.isEnded() && bufferedBytes == 0;
    }

    @Override
    public ByteBuffer getOutput() {
        // Once the base processor has ended, any bytes still held are emitted in one final buffer.
        if (super.isEnded() && bufferedBytes > 0) {
            replaceOutputBuffer(bufferedBytes).put(trimBuffer, 0, bufferedBytes).flip();
            bufferedBytes = 0;
        }
        return super.getOutput();
    }

    /**
     * Returns the number of frames of input audio that were trimmed.
     */
    public long getSkippedFrames() {
        return skippedFrames;
    }

    /**
     * Clears the count of frames that were trimmed.
     */
    public void resetSkippedFrames() {
        skippedFrames = 0;
    }

    /**
     * Sets the number of frames to trim from the start and end of the audio stream.
     *
     * @param trimStartFrames The number of frames to trim from the start.
     * @param trimEndFrames   The number of frames to trim from the end.
     */
    public void setTrimFrameCounts(int trimStartFrames, int trimEndFrames) {
        this.trimStartFrames = trimStartFrames;
        this.trimEndFrames = trimEndFrames;
    }
}
