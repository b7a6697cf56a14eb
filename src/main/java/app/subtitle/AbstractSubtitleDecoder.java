/*
 * Base for subtitle decoders built on fixed buffer pools: ten input buffers and two output buffers
 * are created up front and reused. A caller takes an input buffer with dequeueInputBuffer, fills
 * it and hands it back with queueInputBuffer, which stamps a rising sequence number and puts it in
 * a priority queue. nextOutputBuffer drains queued buffers whose time is not after positionUs,
 * passing each to the subclass's decode and asking isSubtitleReady and createSubtitle for output.
 * Output buffers return to the pool when their release calls back into releaseOutputBuffer, while
 * flush reclaims only input buffers.
 */
package app.subtitle;

import app.decoder.FlowKt;

import app.text.Subtitle;
import app.text.SubtitleDecoder;
import app.text.SubtitleDecoderException;
import app.text.SubtitleInputBuffer;
import app.text.SubtitleOutputBuffer;

import java.util.ArrayDeque;
import java.util.PriorityQueue;

import app.util.Assertions;
import app.util.AudioUtilities;

public abstract class AbstractSubtitleDecoder implements SubtitleDecoder {


    public final ArrayDeque<InputBuffer> availableInputBuffers;
    public final ArrayDeque<SubtitleOutputBuffer> availableOutputBuffers;
    public final PriorityQueue<InputBuffer> queuedInputBuffers;

    /**
     * The one input buffer handed out and not yet queued; while it is non-null, dequeueInputBuffer
     * fails its state check.
     */
    public InputBuffer currentInputBuffer;
    public long positionUs;
    /**
     * Incremented for each queued buffer so buffers with equal timeUs leave the queue in the order
     * they were queued; flush resets it to 0.
     */
    public long nextSequence;

    public AbstractSubtitleDecoder() {
        availableInputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 10; i++) {
            availableInputBuffers.add(new InputBuffer());
        }
        availableOutputBuffers = new ArrayDeque<>();
        for (int i = 0; i < 2; i++) {
            availableOutputBuffers.add(new ReleasableOutputBuffer(this::releaseOutputBuffer));
        }
        queuedInputBuffers = new PriorityQueue<>();
    }


    @Override
    public void flush() {
        // Output buffers held by callers are not reclaimed here; only queued and outstanding input
        // buffers go back to the pool.
        nextSequence = 0;
        positionUs = 0;
        while (!queuedInputBuffers.isEmpty()) {
            recycleInputBuffer(AudioUtilities.convertInt(queuedInputBuffers.poll()));
        }
        if (currentInputBuffer != null) {
            recycleInputBuffer(currentInputBuffer);
            currentInputBuffer = null;
        }
    }

    @Override
    public void release() {}

    @Override
    public void setPositionUs(long timeUs) {
        positionUs = timeUs;
    }

    @Override
    public SubtitleInputBuffer dequeueInputBuffer() throws SubtitleDecoderException {
        // Only one input buffer may be outstanding, so the previous one must go through
        // queueInputBuffer first; once all ten are out, null is returned.
        Assertions.checkState(currentInputBuffer == null);
        if (availableInputBuffers.isEmpty()) {
            return null;
        }
        currentInputBuffer = availableInputBuffers.pollFirst();

        return currentInputBuffer;
    }

    @Override
    public SubtitleOutputBuffer nextOutputBuffer() throws SubtitleDecoderException {
        // Checked before the loop so that every branch below that takes an output buffer is sure
        // to find one.
        if (availableOutputBuffers.isEmpty()) {
            return null;
        }
        // Only buffers due by positionUs are taken: with positionUs 5000, a buffer at 4000 is
        // processed now and one at 6000 waits for a later call.
        while (!queuedInputBuffers.isEmpty() && AudioUtilities.convertInt(queuedInputBuffers.peek()).timeUs <= positionUs) {
            InputBuffer inputBuffer = AudioUtilities.convertInt(queuedInputBuffers.poll());
            // End of stream yields an output buffer with flag 4 set and no content, and decode is
            // not called for it.
            if (inputBuffer.isEndOfStream()) {
                SubtitleOutputBuffer outputBuffer = AudioUtilities.convertInt(availableOutputBuffers.pollFirst());
                outputBuffer.addFlag(4);
                recycleInputBuffer(inputBuffer);
                return outputBuffer;
            }
            decode(inputBuffer);

            // When the subclass has no subtitle ready, the buffer is recycled and the loop moves
            // on; reaching the end returns null, meaning nothing was produced this call.
            if (isSubtitleReady()) {
                Subtitle subtitle = createSubtitle();
                SubtitleOutputBuffer outputBuffer = AudioUtilities.convertInt(availableOutputBuffers.pollFirst());
                outputBuffer.setContent(inputBuffer.timeUs, subtitle, Long.MAX_VALUE);
                recycleInputBuffer(inputBuffer);
                return outputBuffer;
            }
            recycleInputBuffer(inputBuffer);
        }
        return null;
    }

    @Override
    public void queueInputBuffer(SubtitleInputBuffer inputBuffer) throws SubtitleDecoderException {
        // Must be the exact buffer returned by the last dequeueInputBuffer call.
        Assertions.checkArgument(inputBuffer == currentInputBuffer);
        InputBuffer inputBufferLocal = (InputBuffer) inputBuffer;
        if (inputBufferLocal.isDecodeOnly()) {
            // Decode-only buffers go straight back to the pool instead of being queued.
            recycleInputBuffer(inputBufferLocal);
        } else {
            inputBufferLocal.sequence = nextSequence++;
            queuedInputBuffers.add(inputBufferLocal);
        }
        currentInputBuffer = null;
    }



    public abstract void decode(SubtitleInputBuffer inputBuffer);

    public abstract Subtitle createSubtitle();

    public abstract boolean isSubtitleReady();

    /**
     * Takes an output buffer straight from the pool without decoding anything; returns null if
     * both are in use.
     */
    public final SubtitleOutputBuffer dequeueOutputBuffer() {
        return this.availableOutputBuffers.pollFirst();

    }
    public final long getPositionUs() {
        return this.positionUs;
    }


    /**
     * Reached through ReleasableOutputBuffer.release; clearing before pooling keeps old content
     * out of the next buffer nextOutputBuffer hands out.
     */
    public void releaseOutputBuffer(SubtitleOutputBuffer outputBuffer) {
        outputBuffer.clear();
        availableOutputBuffers.add(outputBuffer);
    }

    public final void recycleInputBuffer(InputBuffer inputBuffer) {
        inputBuffer.clear();
        availableInputBuffers.add(inputBuffer);
    }

    public static final class InputBuffer extends SubtitleInputBuffer
            implements Comparable<InputBuffer> {

        public long sequence;

        @Override
        public int compareTo(InputBuffer other) {
            // End-of-stream buffers sort after every other buffer whatever their timeUs, so one
            // reaches the head only when nothing else is queued. Otherwise earlier timeUs comes
            // first, then lower sequence: two buffers at 1000 with sequences 3 and 5 come out as
            // 3, then 5.
            if (isEndOfStream() != other.isEndOfStream()) {
                return isEndOfStream() ? 1 : -1;
            }
            long delta = timeUs - other.timeUs;
            if (delta == 0) {
                delta = sequence - other.sequence;
                if (delta == 0) {
                    return 0;
                }
            }
            return delta > 0 ? 1 : -1;
        }
    }

    public static final class ReleasableOutputBuffer extends SubtitleOutputBuffer {

        /**
         * Callback that takes this buffer back; the decoder passes its own releaseOutputBuffer
         * here.
         */
        public FlowKt.FlyScreenList<ReleasableOutputBuffer> owner;

        public ReleasableOutputBuffer(FlowKt.FlyScreenList<ReleasableOutputBuffer> owner) {
            this.owner = owner;
        }

        @Override
        public final void release() {
            owner.releaseOutputBuffer(this);
        }
    }
}
