/*
 * Wraps a MediaCodec AAC-LC encoder (44100 Hz, 192000 bps) that takes PCM through queueInput and
 * writes encoded frames into a shared MediaMuxer through drainEncoder. The expected order is
 * prepare, setMuxer, setStarted(true), then calls alternating between queueInput and drainEncoder.
 * setStarted(false) ends both loops. The muxer may start only once every track is added:
 * tryStartMuxer counts its calls and starts the muxer on the second one. An encoder whose output
 * format arrives first therefore waits until another caller makes that second call. Calls on the
 * muxer in drainEncoder are synchronized on the muxer object.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

@TargetApi(18)
public class AudioEncoder {
    private static final String MIME_TYPE = "audio/mp4a-latm";

    private MediaMuxer muxer;
    private final String tag = AudioEncoder.class.getSimpleName();
    public MediaCodec codec;
    public int trackIndex;
    private boolean started;
    /**
     * Volatile because drainEncoder polls it in a sleep loop while another thread's tryStartMuxer
     * call sets it.
     */
    private volatile boolean muxerStarted;
    private float volume;
    /**
     * Counts tryStartMuxer calls since the last prepare. prepare resets it to 0.
     */
    private int startedCount;
    private MediaCodec.BufferInfo bufferInfo;

    /**
     * Dequeues output with a 10000 µs (10 ms) timeout, again and again. It stops when no output is
     * ready, when started is false, or after a buffer flagged end-of-stream. Each call therefore
     * drains only what the codec has ready now.
     */
    public void drainEncoder() {
        if (codec == null) {
            return;
        }
        ByteBuffer[] encoderOutputBuffers = codec.getOutputBuffers();
        while (true) {
            if (!started) {
                break;
            }
            int encoderStatus = codec.dequeueOutputBuffer(bufferInfo, 10000);
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                break;
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                encoderOutputBuffers = codec.getOutputBuffers();
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // 不应该再次进入 else if中
                if (muxerStarted) {
                    throw new RuntimeException("format changed twice");
                }
                // The audio track is added when the output format arrives, because addTrack must
                // come before the muxer starts. If this is the first tryStartMuxer call, the
                // thread sleeps in 10 ms steps with no timeout until muxerStarted is set. If the
                // muxer is null, no track is added.
                MediaFormat newFormat = codec.getOutputFormat();
                if (muxer != null) {
                    synchronized (muxer) {
                        trackIndex = muxer.addTrack(newFormat);
                    }
                    if (!tryStartMuxer()) {
                        while (!muxerStarted) {
                            try {
                                Thread.sleep(10);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else if (encoderStatus < 0) {
                // Any other negative status only builds a message that is never logged, and the
                // loop goes on dequeuing.
                final StringBuilder finalStatus = new StringBuilder();
                finalStatus.append("drain:unexpected result from encoder#dequeueOutputBuffer: ");
                finalStatus.append(encoderStatus);
                // let's ignore it
            } else {
                // The index points into the array from getOutputBuffers, which is fetched again on
                // INFO_OUTPUT_BUFFERS_CHANGED so it matches the codec's current buffers.
                ByteBuffer encodeData = encoderOutputBuffers[encoderStatus];
                if (encodeData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus + " was null");
                }
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo.size = 0;
                }
                if (bufferInfo.size != 0) {
                    // Encoded data that arrives before the muxer has started is treated as an
                    // error, not dropped.
                    if (!muxerStarted) {
                        throw new RuntimeException("drain:muxer hasn't started");
                    }
                    // After setMuxer(null) the data is dropped, but the output buffer below is
                    // still released.
                    if (muxer != null) {
                        synchronized (muxer) {
                            muxer.writeSampleData(trackIndex, encodeData, bufferInfo);
                        }
                    }
                }
                // Every dequeued output buffer goes back to the codec; if they were kept, the
                // codec would run out of output buffers and stop producing.
                codec.releaseOutputBuffer(encoderStatus, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            }
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public void setMuxer(MediaMuxer muxer) {
        synchronized (this) {
            this.muxer = muxer;
        }
    }

    /**
     * Retries dequeueInputBuffer every 10 ms while started, then copies byteBuffer into the input
     * buffer and queues it. The size argument must match the bytes copied, and a source larger
     * than the input buffer makes put throw BufferOverflowException. A negative size queues an
     * empty buffer flagged end-of-stream; for example, size -1 ends the stream.
     */
    public void queueInput(ByteBuffer byteBuffer, int size, long presentationTimestampUs) {
        if (!started) {
            return;
        }

        ByteBuffer[] inputBuffers = codec.getInputBuffers();
        ByteBuffer inputBuffer;
        while (started) {
            int index = codec.dequeueInputBuffer(10000);
            if (index < 0) {
                // no input buffer free yet, try again
            } else {
                inputBuffer = inputBuffers[index];
                inputBuffer.clear();
                if (byteBuffer != null) {
                    inputBuffer.put(byteBuffer);
                }
                if (size < 0) {
                    codec.queueInputBuffer(index, 0, 0, presentationTimestampUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {
                    codec.queueInputBuffer(index, 0, size, presentationTimestampUs, 0);
                }
                break;
            }
        }
    }

    /**
     * Setting false ends the retry loop in queueInput, the drain loop and the capture loop in
     * AudioRecorder, which all check this flag.
     */
    public void setStarted(boolean started) {
        this.started = started;
    }

    /**
     * AudioRecorder passes each chunk of captured PCM here with a one-element level array, queues
     * the returned bytes, and skips the chunk when null comes back.
     */
    public native byte[] ProcessAudioData(int sampleRate, int channelCount, float volume, byte[] audio, int size, float ampRatio, int[] level);

    /**
     * max-input-size scales with channels: 16384 for mono, 32768 for stereo. The configure flag 1
     * is MediaCodec.CONFIGURE_FLAG_ENCODE. This returns false only when the codec cannot be
     * created; exceptions from configure or start are not caught. It also resets the muxer
     * handshake.
     */
    public boolean prepare(int channelCount) {
        MediaFormat format = MediaFormat.createAudioFormat(MIME_TYPE, 44100, channelCount);
        format.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger("bitrate", 192000);
        format.setInteger("max-input-size", 16384 * channelCount);

        try {
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
        } catch (Exception exception) {
            return false;
        }

        codec.configure(format, null, null, 1);
        codec.start();
        bufferInfo = new MediaCodec.BufferInfo();
        startedCount = 0;
        muxerStarted = false;
        return true;
    }

    public float getVolume() {
        return volume;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isMuxerStarted() {
        return muxerStarted;
    }

    /**
     * Synchronized on this, like setMuxer. Example: the first call raises the count to 1 and
     * returns false; the second raises it to 2, starts the muxer and returns true. Later calls
     * return false and do not start the muxer again, and a waiter leaves its loop at once because
     * muxerStarted is already true.
     */
    public synchronized boolean tryStartMuxer() {
        startedCount++;
        if (startedCount == 2) {
            muxer.start();
            muxerStarted = true;
            return true;
        } else {
            return false;
        }
    }
}
