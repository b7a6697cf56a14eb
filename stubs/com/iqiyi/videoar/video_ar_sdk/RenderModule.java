package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Stand-in for the AR SDK's native render module (libvideoar_render, not served): the GL
 * renderer that draws the camera texture with stickers, filters and beauty effects, and feeds the
 * recorder. ScreenCaptureSession calls it by its names, ARSession by its short names (a, b, c, e,
 * f); both forms are here. It renders nothing: it holds the camera texture and the settings, answers
 * commands with an empty JSON object and gives images back unchanged.
 */
public class RenderModule {

    public interface StatsCallback {
        void OnStats(String statsJson);
    }

    public interface CommandCallback {
        String OnStats(String commandJson);
    }

    private SurfaceTexture surfaceTexture;
    private StatsCallback statsCallback;
    private CommandCallback commandCallback;
    private VideoRecorder recorder;
    private int fps;
    private long startTime;
    private boolean enabled = true;

    public boolean open(Context context) {
        return context != null;
    }

    public void release() {
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        recorder = null;
    }

    public String sendCommand(String command, String params) {
        return "{}";
    }

    /** The texture that the camera previews into; null where no GL texture can be had. */
    public SurfaceTexture getSurfaceTexture() {
        if (surfaceTexture == null) {
            try {
                surfaceTexture = new SurfaceTexture(0);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return surfaceTexture;
    }

    public void setStatsCallback(StatsCallback callback) {
        statsCallback = callback;
    }

    public void setCommandCallback(CommandCallback callback) {
        commandCallback = callback;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setRecorder(VideoRecorder recorder) {
        this.recorder = recorder;
    }

    public void configureOutput(int width, int height, int rotation, boolean front, int displayOrientation) {
    }

    public void updateOutput() {
        if (surfaceTexture != null && enabled) {
            try {
                surfaceTexture.updateTexImage();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void present(boolean toRecorder) {
    }

    // ARSession's short names

    public boolean a(Context context) {
        return open(context);
    }

    public void a() {
        release();
    }

    public String a(String command, String params) {
        return sendCommand(command, params);
    }

    public SurfaceTexture b() {
        return getSurfaceTexture();
    }

    /** A new camera frame is on the texture. */
    public void c() {
        updateOutput();
    }

    /** Pause and resume of the preview. */
    public void e() {
        enabled = false;
    }

    public void f() {
        enabled = true;
    }

    public void a(boolean enabled) {
        this.enabled = enabled;
    }

    public void a(int fps) {
        setFps(fps);
    }

    public void a(long startTime) {
        setStartTime(startTime);
    }

    public void a(VideoRecorder recorder) {
        setRecorder(recorder);
    }

    public void a(int width, int height, int rotation, boolean front, int displayOrientation) {
        configureOutput(width, height, rotation, front, displayOrientation);
    }

    public void a(ARSession.PreviewPresets preset, int width, int height) {
    }

    /** A camera frame with its detection result, for face-driven effects. */
    public void a(byte[] frame, String info, String detectResult) {
    }

    /** No renderer, no picture: the failure goes to the stats callback. */
    public void a(File file) {
        if (statsCallback != null) {
            statsCallback.OnStats("{\"take_picture_fail\":\"no renderer\"}");
        }
    }

    /** The image with the effects applied; with no renderer, the RGBA pixels as they came. */
    public Bitmap a(byte[] rgba, int width, int height, String paramsJson) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(rgba));
        return bitmap;
    }
}
