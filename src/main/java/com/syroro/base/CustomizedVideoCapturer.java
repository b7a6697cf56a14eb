/*
 * Produces video frames from a caller-supplied VideoFrameGeneratorInterface on a java.util.Timer
 * and hands each frame to the WebRTC CapturerObserver as a byte buffer. The constructor reads
 * size, fps and color format once. initialize stores the observer and creates the timer,
 * startCapture schedules the frame task, and stopCapture and dispose cancel the timer. A cancelled
 * Timer accepts no new tasks, so restarting after a stop needs initialize first.
 */
package com.syroro.base;

import android.content.Context;
import android.os.SystemClock;

import com.syroro.api.VideoFrameGeneratorInterface;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.webrtc.CapturerObserver;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;

public class CustomizedVideoCapturer implements VideoCapturer {

    public static final String TAG = "SyroRo";
    public static final String SUB_TAG = "CustomizedVideoCapturer";

    public VideoFrameGeneratorInterface generator = null;

    public int width;
    public int height;
    public int fps;
    public int bitrate;

    public org.webrtc.VideoCapturer.ColorFormat colorFormat;
    public CapturerObserver observer;
    public boolean initialized;
    public Timer capturingTimer;

    /**
     * 由自定义视频帧生成器提供数据的视频捕获
     */
    public CustomizedVideoCapturer(VideoFrameGeneratorInterface generator) {
        if (generator == null) {
            throw new RuntimeException("Null generator");
        }

        // All three values must be positive. Rejecting fps 0 here also keeps the 1000 / fps period
        // in startCapture from dividing by zero.
        if (generator.getWidth() > 0 && generator.getHeight() > 0 && generator.getFps() > 0) {
            this.generator = generator;
            width = generator.getWidth();
            height = generator.getHeight();
            fps = generator.getFps();

            colorFormat = generator.getColorFormat();
            initialized = false;

            Logging.d(SUB_TAG, "create video capture");

        } else {
            throw new RuntimeException("Invalid parameters from generator."
                    + "  width: " + generator.getWidth()
                    + " height: " + generator.getHeight()
                    + " fps: " + generator.getFps());
        }
    }

    private void doCapture() {
        // Converts the millisecond boot clock to nanoseconds; for example, 5000 ms becomes
        // 5,000,000,000 ns, so timestamps have millisecond resolution.
        final long mediaTimeStamp = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());


        // The field is read once so that a dispose on another thread cannot clear it between the
        // check and the call.
        final VideoFrameGeneratorInterface currentGenerator = generator;
        if (currentGenerator != null) {
            Logging.e(SUB_TAG, "onByteBufferFrameCaptured, width=" + width + ", height=" + height);
            // Rotation is always 0, and the size is the one read at construction, not re-read from
            // the generator for each frame.
            observer.onByteBufferFrameCaptured(currentGenerator.generateNextFrame(),
                    width, height, 0, mediaTimeStamp, colorFormat);

        } else {
            // Reached once dispose has cleared the generator. An exception thrown inside a
            // TimerTask ends that Timer's thread.
            throw new RuntimeException("Both generator and encoder are not null");
        }
    }

    @Override
    public Stream.StreamSourceInfo.VideoSourceInfo getVideoSource() { return Stream.StreamSourceInfo.VideoSourceInfo.OTHERS; }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext,
            org.webrtc.CapturerObserver capturerObserver) {
        this.observer = capturerObserver;
        capturingTimer = new Timer();
        initialized = true;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        Logging.d(SUB_TAG, "startCapture");

        // Without initialize there is no observer and no timer, so the call returns early instead
        // of failing.
        if (!initialized) {
            Logging.e(SUB_TAG, "startCapture before initialization");
            return;
        }

        // The task runs immediately, then with a fixed delay of 1000 / fps ms by integer division,
        // using the generator's fps and ignoring the arguments. For example, 30 fps gives 33 ms,
        // and fps above 1000 gives 0, which Timer.schedule rejects.
        TimerTask timerTaskScreenCapturer = new TimerTask() {
            @Override
            public void run() {
                doCapture();
            }
        };

        // 定时器,周期为帧率的频率
        capturingTimer.schedule(timerTaskScreenCapturer, 0, 1000 / fps);
    }

    @Override
    public void stopCapture() {
        if (capturingTimer != null) {
            capturingTimer.cancel();
        }
    }

    @Override
    public void dispose() {
        if (capturingTimer != null) {
            capturingTimer.cancel();
        }

        if (generator != null) {
            generator = null;
        }

        initialized = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void changeCaptureFormat(int width, int height, int framerate) {
        Logging.w(SUB_TAG, "changeCaptureFormat is not supported");
    }

    @Override
    public void startChangeLocalStream(byte[] dstBuffer, int dstStride, int dstHeight, org.webrtc.VideoCapturer.ColorFormat colorFormat) { }

    @Override
    public void stopChangeLocalStream() { }

    @Override
    public int getWidth() { return width; }

    @Override
    public int getHeight() { return height; }

    @Override
    public int getFps() { return fps; }
}
