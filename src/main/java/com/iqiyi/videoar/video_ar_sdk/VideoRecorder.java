/*
 * Wraps one VideoEncoder per recording and keeps the size, frame rate and quality of the last
 * recording that was started. The expected order is startRecording, then getInputSurface to get
 * the surface to render frames into, setPaused as needed, and stopEncoder or release to finish.
 * Stats JSON from the encoder goes through an anonymous forwarder to the current StatsListener.
 * running is true only between a successful startRecording and stopEncoder. state is a plain int
 * that callers set, and startRecording resets it to 0.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.view.Surface;

import com.iqiyi.videoar.video_ar_sdk.capture.VideoEncoder;

import java.io.File;
import java.io.IOException;

public class VideoRecorder {

    private StatsListener statsListener;
    private int frameRate;
    private int width;
    private int height;
    /**
     * Stays 1 until startRecording stores the caller's value.
     */
    private int quality = 1;

    private int state;
    private VideoEncoder encoder = null;
    private boolean running = false;

    public VideoRecorder() {

    }

    /**
     * Stops the encoder only if a recording is running. It then drops the listener, so the
     * forwarder made in startRecording has no one to report to.
     */
    public void release() {
        if (running) {
            stopEncoder();
        }
        statsListener = null;
    }

    public void setState(int state) {
        this.state = state;
    }

    public interface StatsListener {
        void OnStats(String statsJson);
    }

    public String buildPath(String basePath, String name) {
        return "";
    }

    public void setStatsListener(StatsListener listener) {
        statsListener = listener;
    }

    public void setPaused(boolean paused) {
        if (encoder != null) {
            try {
                encoder.setPaused(paused, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The size, frame rate and quality fields are stored before the encoder is built, so the
     * getters return the new values even when this fails. Any file already at localPath/fileName
     * is deleted. If the encoder throws IOException, this returns false and leaves running and
     * state as they were.
     */
    public boolean startRecording(String localPath, String fileName,
                                  int width, int height, int bitrate, int fps, float volume,
                                  boolean audioEnabled,int channelCount,int audioBitrate, String imagePath, int quality,
                                  boolean triggeredByGesture) {
        this.width = width;
        this.height = height;
        this.frameRate = fps;
        this.quality = quality;

        File file = new File(localPath, fileName);
        if (file.exists()) {
            file.delete();
        }

        try {
            encoder = new VideoEncoder(width, height, bitrate, file, volume,
                    audioEnabled, channelCount, audioBitrate, imagePath, triggeredByGesture, new VideoEncoder.EncoderStatsListener() {
                @Override
                public void OnStats(String statsJson) {
                    if (statsListener != null) {
                        statsListener.OnStats(statsJson);
                    }
                }
            });
        } catch (IOException e) {
            return false;
        }

        state = 0;
        running = true;
        return true;
    }

    /**
     * Returns null when there is no encoder or when the encoder throws while giving its surface.
     */
    public Surface getInputSurface() {
        try {
            if (encoder != null) {
                return encoder.getInputSurface();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Needs an active encoder: before startRecording or after stopEncoder the encoder field is
     * null and this call throws NullPointerException.
     */
    public float getProgress() {
        return encoder.getProgress();
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSupported() {
        return true;
    }

    /**
     * running is cleared first. Exceptions from setPaused and release are caught inside the lock,
     * but an exception from stopRecording is not.
     */
    public void stopEncoder() {
        running = false;
        if (encoder != null) {
            encoder.stopRecording();
            synchronized (this) {
                try {
                    encoder.setPaused(true, false);
                    encoder.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Dropping the encoder makes getInputSurface return null and setPaused do nothing
            // until the next startRecording.
            encoder = null;
        }
    }

    public int getQuality() {
        return quality;
    }

    public int getState() {
        return state;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getWidth() {
        return width;
    }
}
