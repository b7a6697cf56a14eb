package com.iqiyi.videoar.video_ar_sdk.capture;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.view.Surface;

import com.iqiyi.videoar.video_ar_sdk.LogUtil;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records one MP4 file: an H.264 encoder fed through its input surface (the render module draws
 * into it) and, when audio is on, an AudioRecorder whose AAC track shares the muxer. The muxer
 * starts once both tracks have their format (AudioEncoder.tryStartMuxer counts the two calls);
 * with video only, the video track starts it alone.
 */
public class VideoEncoder {

    public interface EncoderStatsListener {
        void OnStats(String statsJson);
    }

    private static final String MIME_TYPE = "video/avc";
    private static final String TAG = "VideoEncoder";

    private final MediaCodec codec;
    private final MediaMuxer muxer;
    private final Surface inputSurface;
    private final AudioRecorder audioRecorder;
    private final MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
    private final Thread drainThread;
    private int trackIndex = -1;
    private volatile boolean muxerStarted;
    private volatile boolean stopping;
    private volatile boolean paused;
    private volatile long lastPtsUs;
    private long firstPtsUs = -1;

    /**
     * The callers hand on (through VideoRecorder) the frame rate as channelCount and the key-frame
     * mode (0: every frame a key frame, else one a second) as audioBitrate. speed, musicPath and
     * concatenateAudio belong to the render module's audio mix and are not used here.
     */
    public VideoEncoder(int width, int height, int bitrate, File file, float speed,
                        boolean audioEnabled, int frameRate, int keyFrameMode, String musicPath,
                        boolean concatenateAudio, EncoderStatsListener listener) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 30);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, keyFrameMode == 0 ? 0 : 1);

        muxer = new MediaMuxer(file.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        try {
            codec = MediaCodec.createEncoderByType(MIME_TYPE);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            inputSurface = codec.createInputSurface();
            codec.start();
        } catch (IOException | RuntimeException e) {
            muxer.release();
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }

        AudioRecorder recorder = null;
        if (audioEnabled) {
            recorder = new AudioRecorder();
            // Without a microphone the file is recorded with video only.
            if (recorder.startRecording(2, muxer, 1.0f, false, listener) && recorder.startRecordingLoop()) {
                LogUtil.LogI(TAG, "audio track on");
            } else {
                recorder.stopRecordingLoop();
                recorder = null;
            }
        }
        audioRecorder = recorder;

        drainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                drain();
            }
        }, "VideoEncoderDrain");
        drainThread.start();
    }

    public Surface getInputSurface() {
        return inputSurface;
    }

    /** While paused, encoded frames are dropped instead of written. */
    public void setPaused(boolean paused, boolean byUser) {
        this.paused = paused;
    }

    /** Seconds of video written so far. */
    public float getProgress() {
        return firstPtsUs < 0 ? 0f : (lastPtsUs - firstPtsUs) / 1000000f;
    }

    /** Ends the video stream and the audio loop and waits up to 2 s for the last frames. */
    public void stopRecording() {
        try {
            codec.signalEndOfInputStream();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        if (audioRecorder != null) {
            audioRecorder.stopRecordingLoop();
        }
        try {
            drainThread.join(2000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        stopping = true;
    }

    public void release() {
        stopping = true;
        try {
            drainThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        try {
            codec.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        codec.release();
        inputSurface.release();
        synchronized (muxer) {
            try {
                if (muxerStarted) {
                    muxer.stop();
                }
            } catch (RuntimeException e) {
                // a muxer stopped with no sample written throws; the file is then empty
                e.printStackTrace();
            }
            muxer.release();
        }
    }

    private void drain() {
        while (!stopping) {
            int status;
            try {
                status = codec.dequeueOutputBuffer(bufferInfo, 10000);
            } catch (RuntimeException e) {
                break;
            }
            if (status == MediaCodec.INFO_TRY_AGAIN_LATER) {
                continue;
            }
            if (status == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                synchronized (muxer) {
                    trackIndex = muxer.addTrack(codec.getOutputFormat());
                }
                startMuxer();
                continue;
            }
            if (status < 0) {
                continue;
            }
            ByteBuffer data = codec.getOutputBuffer(status);
            boolean config = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
            if (data != null && !config && bufferInfo.size > 0 && muxerStarted && !paused) {
                if (firstPtsUs < 0) {
                    firstPtsUs = bufferInfo.presentationTimeUs;
                }
                lastPtsUs = bufferInfo.presentationTimeUs;
                synchronized (muxer) {
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
            }
            codec.releaseOutputBuffer(status, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                break;
            }
        }
    }

    private void startMuxer() {
        if (audioRecorder == null) {
            synchronized (muxer) {
                muxer.start();
            }
            muxerStarted = true;
            return;
        }
        AudioEncoder audio = audioRecorder.getEncoder();
        // The second of the two tracks starts the muxer; the first waits for it.
        if (!audio.tryStartMuxer()) {
            while (!audio.isMuxerStarted() && !stopping) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
        muxerStarted = audio.isMuxerStarted();
    }
}
