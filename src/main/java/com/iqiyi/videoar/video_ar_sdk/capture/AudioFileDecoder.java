/*
 * Copies the compressed samples of a file's audio track straight from MediaExtractor into a shared
 * MediaMuxer on a background thread, without decoding them. Writes are paced to real time. When
 * the file ends it is read again from the start, with timestamps shifted so they keep rising.
 * synchronizeStart is a two-party meeting point: the second caller starts the muxer and the first
 * waits for it. startDecoding stops any earlier thread, stores the muxer and starts a new thread.
 * stopDecoding asks that thread to stop, waits briefly, and resets the meeting-point state and the
 * muxer. The loop only returns on a stop request, so only the first audio track found is written.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.nio.ByteBuffer;

public class AudioFileDecoder {
    private MediaMuxer muxer;
    private Thread thread;
    /**
     * Volatile because the caller's thread writes it and the decoding thread reads it after every
     * sample.
     */
    private volatile boolean stopRequested;
    /**
     * Changed under this lock inside synchronizeStart; stopDecoding resets it without the lock.
     */
    private int readyCount;
    private volatile boolean muxerReady;

    public AudioFileDecoder() {
        this.thread = null;
        this.stopRequested = false;
        this.muxer = null;
        this.readyCount = 0;
        this.muxerReady = false;
    }

    /**
     * The first caller raises readyCount to 1, leaves the lock, and polls muxerReady every 10 ms
     * with no timeout. The second caller raises it to 2, starts the muxer under the muxer's lock,
     * resets the count, sets muxerReady and returns without waiting. Waiting happens outside the
     * lock so the second caller can enter.
     */
    @TargetApi(18)
    public void synchronizeStart() {
        synchronized (this) {
            this.readyCount++;
            if (this.readyCount > 1) {
                synchronized (this.muxer) {
                    this.muxer.start();
                }
                this.readyCount = 0;
                this.muxerReady = true;
                return;
            }
        }
        while (true) {
            if (this.muxerReady) {
                break;
            }
            try {
                Thread.sleep(10);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    public void startDecoding(final String path, final MediaMuxer muxer) {
        // Stopping first means only one decoding thread writes to a muxer, and the meeting-point
        // state is reset before the new thread runs.
        stopDecoding();
        this.stopRequested = false;
        this.muxer = muxer;
        this.thread = new Thread(new Runnable() {
            @TargetApi(18)
            public void run() {
                MediaExtractor extractor = new MediaExtractor();
                boolean joined = false;
                try {
                    extractor.setDataSource(path);
                    for (int i = 0; i < extractor.getTrackCount(); i++) {
                        MediaFormat format = extractor.getTrackFormat(i);
                        String mime = format.getString("mime");
                        if (mime.startsWith("audio/")) {
                            // Only a track reported as audio/ffmpeg is relabelled as AAC before it
                            // is added to the muxer; other audio types pass through unchanged.
                            if (!mime.equalsIgnoreCase("audio/mp4a-latm") && mime.equalsIgnoreCase("audio/ffmpeg")) {
                                Log.e("AudioFileDecoder", "invalid format : " + format);
                                format.setString("mime", "audio/mp4a-latm");
                            }
                            extractor.selectTrack(i);
                            StringBuilder builder = new StringBuilder();
                            builder.append("format : ");
                            builder.append(format);
                            int trackNumber;
                            // The track is added before the meeting point because the muxer
                            // refuses new tracks once it has started.
                            synchronized (AudioFileDecoder.this.muxer) {
                                trackNumber = AudioFileDecoder.this.muxer.addTrack(format);
                            }
                            // Set before the meeting point so the catch block does not join a
                            // second time.
                            joined = true;
                            AudioFileDecoder.this.synchronizeStart();
                            int sampleRate = format.getInteger("sample-rate");
                            int channelCount = format.getInteger("channel-count");
                            ByteBuffer buffer = ByteBuffer.allocate(10240);
                            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                            long startTime = System.currentTimeMillis();
                            long startPTS = 0L;
                            while (true) {
                                int sampleSize = extractor.readSampleData(buffer, 0);
                                if (sampleSize < 0) {
                                    // The value 2 is MediaExtractor.SEEK_TO_CLOSEST_SYNC. startPTS
                                    // adds up the wall-clock milliseconds of every pass. For
                                    // example, a pass lasting 5000 ms shifts all later sample
                                    // times by 5000000 µs.
                                    extractor.seekTo(0, 2);
                                    startPTS += System.currentTimeMillis() - startTime;
                                    startTime = System.currentTimeMillis();
                                    StringBuilder format3 = new StringBuilder();
                                    format3.append("got ");
                                    format3.append(sampleSize);
                                    format3.append(" byte, eof step ");
                                    format3.append(startTime);
                                    format3.append(" start_pts ");
                                    format3.append(startPTS);
                                } else {
                                    // The extractor's sample time is in microseconds and startPTS
                                    // is in milliseconds, hence the factor of 1000.
                                    bufferInfo.set(0, sampleSize, extractor.getSampleTime() + startPTS * 1000L, extractor.getSampleFlags());
                                    AudioFileDecoder.this.muxer.writeSampleData(trackNumber, buffer, bufferInfo);
                                    // The sample's time in ms minus the ms elapsed since this pass
                                    // began. For example, a sample at 2000000 µs with 1500 ms
                                    // elapsed sleeps 500 ms, keeping writes at playback speed.
                                    long delayTime = extractor.getSampleTime() / 1000 - (System.currentTimeMillis() - startTime);
                                    if (delayTime > 0L) {
                                        try {
                                            Thread.sleep(delayTime);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    extractor.advance();
                                }
                                // Checked after every read, including the rewind at end of file. A
                                // zero-size sample flagged end-of-stream is written, then the
                                // thread returns and finally releases the extractor.
                                if (AudioFileDecoder.this.stopRequested) {
                                    bufferInfo.set(0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                                    AudioFileDecoder.this.muxer.writeSampleData(trackNumber, buffer, bufferInfo);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when the file has no audio track. The thread still joins the meeting
                    // point so the other producer can start the muxer.
                    joined = true;
                    AudioFileDecoder.this.synchronizeStart();
                } catch (Throwable throwable) {
                    // On a failure before the meeting point it is still joined, so the other
                    // producer is not left waiting for a partner.
                    throwable.printStackTrace();
                    Log.e("AudioFileDecoder", "add track failed! No audio!!");
                    if (!joined) {
                        AudioFileDecoder.this.synchronizeStart();
                    }
                } finally {
                    extractor.release();
                }
            }
        });
        this.thread.start();
    }

    /**
     * The join is capped at 100 ms, so the thread may still be on its last write when this returns
     * and clears the muxer field.
     */
    public void stopDecoding() {
        this.muxerReady = false;
        this.readyCount = 0;
        this.stopRequested = true;
        if (this.thread != null && this.thread.isAlive()) {
            try {
                this.thread.join(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.muxer = null;
    }
}
