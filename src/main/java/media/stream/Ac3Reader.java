/*
 * Turns a continuous AC-3 byte stream into timed samples on one audio track, using a three-state
 * machine in consume: scan for the 0x0B 0x77 sync word, collect a 128-byte header, then copy the
 * rest of the frame. parseHeader derives the track format, the frame size and the frame duration
 * from the header, and the duration advances timeUs after each finished frame. createTracks must
 * run before consume so that output is set. packetStarted supplies the start time, and seek drops
 * any partial frame and sync progress.
 */
package media.stream;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.audio.Ac3Util;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.util.Assertions;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

import org.checkerframework.checker.nullness.qual.RequiresNonNull;

/**
 * Parses a continuous AC-3 byte stream and extracts individual samples.
 */

public final class Ac3Reader implements ElementaryStreamReader {

    private static final int STATE_FINDING_SYNC = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_SAMPLE = 2;

    public final String containerMimeType;
    public final ParsableBitArray headerBits;
    public final ParsableByteArray headerBuffer;
    /**
     * Current step of the state machine in consume; it starts at finding the sync word.
     */
    public int state=STATE_FINDING_SYNC;
    /**
     * Remembers a trailing 0x0B across calls, so a sync word split between two data chunks is
     * still found.
     */
    public boolean foundSync;
    public String language;
    public TrackOutput output;
    public Format format;
    /**
     * Total frame length taken from the last header, counting the 128 header bytes.
     */
    public int frameSize;

    /**
     * Bytes of the current frame handled so far, used both while filling the header and while
     * copying the body.
     */
    public int bytesRead;
    /**
     * Timestamp for the next sample; packetStarted sets it and each finished frame advances it by
     * frameDurationUs.
     */
    public long timeUs;
    public long frameDurationUs;


    public Ac3Reader() {
        this(/* containerMimeType= */ null);
    }

    public Ac3Reader(String containerMimeType) {
        headerBits = new ParsableBitArray(new byte[128]);
        headerBuffer = new ParsableByteArray(headerBits.a);
        this.containerMimeType = containerMimeType;
    }


    /**
     * Notifies the reader that a new logical stream has started.
     */
    @Override
    public void packetStarted(long timeUs, int flags) {
        // flags are ignored; the new time replaces whatever earlier frames had advanced timeUs to.
        this.timeUs = timeUs;
    }


    /**
     * Notifies the reader that the current stream has finished.
     */
    @Override
    public void packetFinished() {

    }

    /**
     * Consumes data, extracting samples where possible.
     *
     * @param data The data.
     */
    @Override
    public void consume(ParsableByteArray data) {
        Assertions.h(output);

        // Each pass runs one state step; progress held in bytesRead, foundSync and state carries
        // over when the loop ends, so a frame may span several calls.
        while (data.a() > 0) {
            switch (state) {
                case STATE_FINDING_SYNC:
                    if (findSyncword(data)) {
                        state = STATE_READING_HEADER;
                        // findSyncword has already consumed the two sync bytes, so they are
                        // written back into the header buffer and bytesRead starts at 2, letting
                        // the header copy continue after them.
                        headerBuffer.d()[0] = 0x0B;
                        headerBuffer.d()[1] = 0x77;
                        bytesRead = 2;
                    }
                    break;
                case STATE_READING_HEADER:
                    // The header is parsed only once all 128 bytes are present; until then
                    // readBytes keeps adding to it across calls.
                    if (readBytes(data, headerBuffer.d(), 128)) {
                        parseHeader();
                        headerBuffer.P(0);
                        // The header bytes begin the sample, so they go to the output before the
                        // body; bytesRead is 128 at this point.
                        output.sampleData(headerBuffer, 128);
                        state = STATE_READING_SAMPLE;
                    }
                    break;
                case STATE_READING_SAMPLE:
                    // Copies no more than what is left of the frame. Example: frameSize 1536 and
                    // bytesRead 128 leave 1408 bytes, taken over as many calls as needed.
                    int bytesToRead = Math.min(data.a(), frameSize - bytesRead);
                    output.sampleData(data, bytesToRead);
                    bytesRead += bytesToRead;
                    if (bytesRead == frameSize) {
                        // Flag 1 is C.BUFFER_FLAG_KEY_FRAME, so every frame is a key frame; the
                        // size is the whole frame, and offset 0 means the sample ends at the last
                        // byte written.
                        output.sampleMetadata(timeUs,1, frameSize, 0, null);
                        timeUs+= frameDurationUs;
                        state = STATE_FINDING_SYNC;
                    }
                    break;
            }
        }
    }

    /**
     * Reads bytes from data to buffer.
     *
     * @param data The source data.
     * @param buffer Where to save bytes.
     * @param targetLength Desired length.
     * @return Whether target length is reached.
     */
    public final boolean readBytes(ParsableByteArray data, byte[] buffer, int targetLength) {
        // Copies up to targetLength - bytesRead bytes into buffer starting at offset bytesRead;
        // returns true only once exactly targetLength bytes have been gathered.
        int bytesToRead = Math.min(data.a(), targetLength - bytesRead);
        data.j(buffer, bytesRead, bytesToRead);
        bytesRead += bytesToRead;
        return bytesRead == targetLength;
    }

    /**
     * Resets the reader to search for the next sync word.
     */
    @Override
    public void seek() {
        // timeUs is kept as it is until the next packetStarted sets it.
        state = STATE_FINDING_SYNC;
        bytesRead = 0;
        foundSync = false;
    }

    @Override
    public void createTracks(ExtractorOutput extractorOutput, PayloadReader.IdGenerator idGenerator) {

        // A new id is generated first, so both the language label and the track id come from that
        // fresh id.
        idGenerator.generateNewId2();
        language = idGenerator.getFormattedId();
        output = extractorOutput.track(idGenerator.getId(), C.TRACK_TYPE_AUDIO);
    }

    /**
     * Ac3 header parser.
     */
    @RequiresNonNull("output")
    public final void parseHeader() {
        headerBits.p(0);
        Ac3Util.SyncFrameInfo frameInfo = Ac3Util.parseAc3SyncframeInfo(headerBits);

        // A format is built and sent to output only the first time, or when one of three parsed
        // values differs from the current format, so repeated identical headers do not re-announce
        // the format.
        if (format == null
                || frameInfo.d != format.y
                || frameInfo.c != format.z
                || !Util.c(frameInfo.a, format.l)) {
            format =
                    new Format.Builder()
                            .R(language)
                            .c0(frameInfo.a)
                            .H(frameInfo.d)
                            .d0(frameInfo.c)
                            .U(containerMimeType)
                            .build();
            output.format(format);
        }

        frameSize = frameInfo.e;

        // Uses the format just checked or built, so format cannot be null here.
        frameDurationUs = frameInfo.f * 1000000L / format.z;
    }

    /**
     * Returns true as soon as the value read after a 0x0B is 0x77, and clears foundSync so the
     * next search starts fresh. Example: 0B 0B 77 matches on the third value because the second
     * 0x0B keeps foundSync set, while 0B 12 clears it.
     */
    public final boolean findSyncword(ParsableByteArray pesBuffer) {
        while (pesBuffer.a() > 0) {
            if (!foundSync) {
                foundSync = pesBuffer.D() == 0x0B;
            } else {
                int secondByte = pesBuffer.D();
                if (secondByte == 0x77) {
                    foundSync = false;
                    return true;
                }
                foundSync = secondByte == 0x0B;
            }
        }
        return false;
    }

}
