/*
 * Captures microphone PCM with AudioRecord (44100 Hz, 16-bit) and passes each chunk through
 * AudioEncoder's native ProcessAudioData for volume, amplification and level. The result is queued
 * into AudioEncoder, which writes AAC into a shared muxer. startRecording creates the AudioRecord,
 * trying sources in a set order and falling back from stereo to mono. It then prepares the
 * encoder, attaches a noise suppressor and optionally an echo canceller, and starts capture.
 * startRecordingLoop then starts the thread that reads, processes, encodes and drains until the
 * encoder's started flag is cleared. stopRecordingLoop clears that flag, waits for the thread and
 * releases the effects and the AudioRecord. Audio level goes as {"audio_level":n} to a weakly held
 * listener, and timestamps come from byte counts, not the clock.
 */
package com.iqiyi.videoar.video_ar_sdk.capture;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.media.audiofx.AcousticEchoCanceler;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.NoiseSuppressor;
import android.os.Build;

import com.iqiyi.videoar.video_ar_sdk.LogUtil;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

public class AudioRecorder {
    private AudioEncoder encoder = new AudioEncoder();
    private Thread recordThread = null;
    /**
     * Tried in this order; the first source that reaches STATE_INITIALIZED is used. With echo
     * cancelling on, only VOICE_COMMUNICATION is tried.
     */
    private static final int[] audioSources = new int[]{
            MediaRecorder.AudioSource.CAMCORDER,
            MediaRecorder.AudioSource.DEFAULT,
            MediaRecorder.AudioSource.MIC,
            MediaRecorder.AudioSource.VOICE_COMMUNICATION,
            MediaRecorder.AudioSource.VOICE_RECOGNITION,
    };

    public AudioRecord audioRecord = null;
    private NoiseSuppressor noiseSuppressor = null;
    private boolean echoCancelEnabled = false;
    /**
     * Overwritten by each createAudioRecord attempt, so after the mono fallback it is 1. The
     * capture loop then uses that value for processing and for the timestamp step.
     */
    public int channelCount = 2;//initialized as 2 channel ,will be changed later!

    private AcousticEchoCanceler echoCanceler = null;
    /**
     * 4096 bytes per read: 1024 stereo frames or 2048 mono samples of 16-bit PCM.
     */
    public int bufferSize = 2 * 1024 * 2;
    /**
     * A weak reference, so the recorder does not keep the listener alive.
     */
    private WeakReference<VideoEncoder.EncoderStatsListener> listenerRef = null;

    /**
     * The capture buffer is 25 reads (25 * 4096 = 102400 bytes) unless the platform minimum is
     * larger. In that case it is rounded up to the next multiple of 4096 above the minimum. For
     * example, a minimum of 110000 gives (26 + 1) * 4096 = 110592.
     */
    private AudioRecord createAudioRecord(int channels, boolean enableAcousticEchoCanceler) {
        LogUtil.LogI("AudioRecord", "Try create audioRecord with " + channels + " channel :enableAcousticEchoCanceler " + enableAcousticEchoCanceler);
        channelCount = channels;
        int channel = channels == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        int minBufferSize = AudioRecord.getMinBufferSize(44100, channel, AudioFormat.ENCODING_PCM_16BIT);

        int desiredBufferSize = 25 * bufferSize;
        int requiredBufferSize = desiredBufferSize;
        if (desiredBufferSize < minBufferSize) {
            requiredBufferSize = ((minBufferSize / bufferSize) + 1) * bufferSize;
        }

        AudioRecord record = null;
        for (int source : audioSources) {
            if (enableAcousticEchoCanceler && source != MediaRecorder.AudioSource.VOICE_COMMUNICATION) {
                LogUtil.LogD("AudioRecord", "Skipping source " + source);
                continue;
            }
            try {
                record = new AudioRecord(source, 44100, channel, AudioFormat.ENCODING_PCM_16BIT, requiredBufferSize);

                // A record that failed to initialize is released at once so the next source can be
                // tried.
                if (record != null && record.getState() != AudioRecord.STATE_INITIALIZED) {
                    record.release();
                    record = null;
                }
                if (record != null) {//audio record created succes !
                    StringBuilder builder = new StringBuilder();
                    builder.append("Audio Source is ");
                    builder.append(source);
                    builder.append(" buffersize ");
                    builder.append(requiredBufferSize);
                    builder.append(" minbufsize ");
                    builder.append(minBufferSize);
                    return record;
                }
            } catch (Exception e) {
                StringBuilder builder = new StringBuilder();
                builder.append("Audio Record failed to create on source ");
                builder.append(source);
                record = null;
            }
        }
        // Null means every allowed source failed for this channel count.
        return null;
    }

    public AudioEncoder getEncoder() {
        return encoder;
    }

    /**
     * Mono is retried only when stereo was asked for, and the encoder is prepared with the channel
     * count that worked. If effect setup or record.startRecording throws, this returns false with
     * the encoder started and audioRecord kept; stopRecordingLoop is what then releases the record
     * and the effects.
     */
    public boolean startRecording(int channelCount, MediaMuxer muxer, float volume,
                                  boolean enableAcousticEchoCanceler,
                                  VideoEncoder.EncoderStatsListener listener) {
        listenerRef = new WeakReference<VideoEncoder.EncoderStatsListener>(listener);
        //begin audio record
        AudioRecord record = createAudioRecord(channelCount, enableAcousticEchoCanceler);
        if (record == null && channelCount == 2) {
            LogUtil.LogE("AudioRecord", "Create audioRecord with 2 channel failed! Retry in mono!");
            channelCount = 1;
            record = createAudioRecord(channelCount, enableAcousticEchoCanceler);
        }
        if (record == null) {
            LogUtil.LogE("AudioRecord", "Create audioRecord failed!");
            return false;
        }
        //create encoder
        boolean encoderPrepareSuccess = encoder.prepare(channelCount);
        if (!encoderPrepareSuccess) {
            LogUtil.LogE("AudioRecord", "Prepare audioEncoder failed!");
            // The record has not been stored in audioRecord yet, so it must be released here or it
            // would leak.
            record.release();
            return false;
        }
        encoder.setVolume(volume);
        encoder.setMuxer(muxer);
        encoder.setStarted(true);
        this.audioRecord = record;
        echoCancelEnabled = enableAcousticEchoCanceler;


        // The recording loop and stopRecordingLoop take the same lock, so effect setup, capture
        // and teardown never overlap.
        synchronized (record) {
            try {
                //NoiseSuppressor
                Boolean isSuppressorAvilabled = NoiseSuppressor.isAvailable();
                LogUtil.LogI("AudioRecorder", "NoiseSuppressor isAvailabe " + isSuppressorAvilabled);
                if (isSuppressorAvilabled) {
                    // Effects attach to the record's audio session id, so they act only on this
                    // capture.
                    noiseSuppressor = NoiseSuppressor.create(audioRecord.getAudioSessionId());
                    if (noiseSuppressor != null) {
                        noiseSuppressor.setEnabled(true);
                        LogUtil.LogI("AudioRecorder", "NoiseSuppressor Enabled!");
                    }
                }

                //AcousticEchoCanceler
                if (echoCancelEnabled) {
                    Boolean isEchoCancelerAvailable = AcousticEchoCanceler.isAvailable();
                    LogUtil.LogI("AudioRecorder", "AcousticEchoCanceler isAvailabe " + isEchoCancelerAvailable);
                    if (isEchoCancelerAvailable) {
                        echoCanceler = AcousticEchoCanceler.create(audioRecord.getAudioSessionId());
                        if (echoCanceler != null) {
                            int error = echoCanceler.setEnabled(echoCancelEnabled);
                            LogUtil.LogI("AudioRecorder", "AcousticEchoCanceler Enabled success " + (error == AudioEffect.SUCCESS));
                        }
                    }
                }
                record.startRecording();
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }

        return true;
    }

    /**
     * Needs a successful startRecording first, because it returns false while audioRecord is null.
     * Each call makes a new thread.
     */
    public boolean startRecordingLoop() {
        if (audioRecord != null) {
            recordThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    LogUtil.LogD("AudioRecorder", "recoding loop started!");
                    // If the encoder has already been stopped, the thread ends at once without
                    // reading.
                    if (encoder.isStarted()) {
                        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
                        long pts = 0;
                        // microseconds per byte of 16-bit PCM at 44100 Hz
                        double presentationTimeUs = 11.337868480725623 / channelCount;
                        // The factor passed to ProcessAudioData: 1.52 by default, 10 with echo
                        // cancelling on, and 3 when the device model string matches below.
                        float ampRatio = 1.52f;
                        if (isEchoCancelEnabled(AudioRecorder.this)) {
                            ampRatio = 10.0f;
                        }

                        // A one-element array that the native call writes the current level into;
                        // it is read right after each call.
                        int[] level = new int[1];
                        byte[] bytesData = new byte[bufferSize];
                        level[0] = 0;

                        // The thread holds this lock for the whole loop. That is why
                        // stopRecordingLoop clears the started flag before taking the same lock:
                        // otherwise it would wait forever.
                        synchronized (audioRecord) {
                            try {
                                if (android.os.Build.MODEL.equalsIgnoreCase("MIX 2")) {
                                    // device-specific amplification for the MIX 2
                                    ampRatio = 3.0f;
                                    StringBuilder builder = new StringBuilder();
                                    builder.append("MIX2 detected, amplify enabled ");
                                    builder.append(ampRatio);
                                }

                                while (encoderOf(AudioRecorder.this).isStarted()) {
                                    buffer.clear();
                                    // read blocks until data arrives; results of zero or less are
                                    // skipped without processing.
                                    int size = audioRecord.read(buffer, bufferSize);
                                    if (size > 0) {
                                        // read does not move the buffer position, so setting it to
                                        // size and flipping leaves exactly size readable bytes for
                                        // get.
                                        buffer.position(size);
                                        buffer.flip();
                                        buffer.get(bytesData, 0, size);
                                        byte[] processedBytes = encoderOf(AudioRecorder.this).ProcessAudioData(
                                                44100, channelCount, encoderOf(AudioRecorder.this).getVolume(), bytesData, size, ampRatio, level);
                                        // The reference is copied to a local each time because
                                        // stopRecordingLoop may set listenerRef to null at any
                                        // moment.
                                        WeakReference<VideoEncoder.EncoderStatsListener> ref = listenerRef;
                                        VideoEncoder.EncoderStatsListener listener = ref != null ? ref.get() : null;
                                        if (listener != null) {
                                            synchronized (listener) {
                                                listener.OnStats("{\"audio_level\":" + level[0] + "}");
                                            }
                                        }
                                        if (processedBytes != null) {
                                            ByteBuffer processedBuffer = ByteBuffer.wrap(processedBytes);
                                            // pts advances by the processed byte count, not the
                                            // captured one. For example, the first chunk is queued
                                            // at 0 and the next at about 23220 µs. Gaps in capture
                                            // therefore do not show in the timestamps.
                                            encoderOf(AudioRecorder.this).queueInput(processedBuffer, processedBytes.length, pts);
                                            pts = (long) (pts + ((double) processedBytes.length) * presentationTimeUs);
                                            // Draining after every queue frees output buffers and
                                            // writes encoded frames as they appear.
                                            encoderOf(AudioRecorder.this).drainEncoder();
                                        }
                                    }
                                }
                            } catch (Throwable t) {
                                // Any error ends the loop; it is logged, and the finally block
                                // stops the AudioRecord.
                                StringBuilder builder = new StringBuilder();
                                builder.append("audioEncoder error ");
                                builder.append(t.getMessage());
                                LogUtil.LogE("AudioRecorder", builder.toString());
                            } finally {
                                audioRecord.stop();
                            }
                        }
                    }
                    LogUtil.LogD("AudioRecorder", "recoding loop end!");
                }
            });
        } else {
            return false;
        }

        //begin while loop for audio read and encode
        try {
            // The thread was just created, so it is never alive here and is always started.
            if (!recordThread.isAlive()) {
                recordThread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Clearing started ends the queue, drain and capture loops, and a null muxer makes
     * drainEncoder drop output. The join waits at most 1 s and recordThread is dropped either way;
     * if the loop is still running, the synchronized block below waits for it to exit.
     */
    public void stopRecordingLoop() {
        LogUtil.LogD("AudioRecorder", "Try to stopRecordingLoop");
        encoder.setStarted(false);
        encoder.setMuxer(null);
        //call stop and release if audioRecord!=null
        if (recordThread != null && recordThread.isAlive()) {
            try {
                recordThread.join(1000);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                recordThread = null;
            }
        }

        if (audioRecord != null) {
            synchronized (audioRecord) {
                try {
                    audioRecord.stop();
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    if (noiseSuppressor != null) {
                        noiseSuppressor.release();
                    }
                    noiseSuppressor = null;
                    if (echoCanceler != null) {
                        echoCanceler.release();
                    }
                    echoCanceler = null;
                    // Effects are released before the AudioRecord they are attached to, even when
                    // stop throws.
                    audioRecord.release();
                    audioRecord = null;
                }
            }
        }
        listenerRef = null;
        LogUtil.LogD("AudioRecorder", "stopRecordingLoop end");
    }

    /**
     * Static accessors used by the capture thread to reach this instance's fields.
     */
    public static AudioEncoder encoderOf(AudioRecorder recorder) {
        return recorder.encoder;
    }

    public static boolean isEchoCancelEnabled(AudioRecorder recorder) {
        return recorder.echoCancelEnabled;
    }

    public static WeakReference listenerRefOf(AudioRecorder recorder) {
        return recorder.listenerRef;
    }

}
