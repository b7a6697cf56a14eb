/*
 * Records the device screen into a video file. A MediaProjection mirrors the display into a
 * VirtualDisplay whose Surface wraps the render module's SurfaceTexture. On each available frame,
 * the offscreen EGL surface is made current and the render module updates and presents into the
 * VideoRecorder, which encodes. The expected order is open, startScreenCapture, stopScreenCapture,
 * close. The opened and capturing flags guard these steps, and outcomes reach the callback as JSON
 * with a capture_started, capture_error or capture_complete key holding the path.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.iqiyi.videoar.video_ar_sdk.gles.EglCore;
import com.iqiyi.nle_editengine.utils.OffscreenSurface;

import app.restrictions.PermissionChecker;

import java.io.File;

import org.json.JSONObject;

public class ScreenCaptureSession {

    /**
     * Receives the session's JSON status strings plus every stats string the recorder reports
     * while capturing.
     */
    public interface IScreenCaptureCallback {
        void OnStats(String statsString);
    }
    public static String TAG = "ScreenCaptureSession";

    /**
     * Set just before EGL setup and cleared by stopScreenCapture or abortStart; it rejects a
     * second start and a stop with no active capture.
     */
    private boolean capturing = false;
    /**
     * Becomes true only in open, and only when the render module opened and the recorder reports
     * support.
     */
    private boolean opened = false;

    private VideoRecorder pluginModule = new VideoRecorder();
    private RenderModule renderModule = new RenderModule();

    private IScreenCaptureCallback callback = null;

    private Context context = null;

    private MediaProjection mediaProjection = null;
    private VirtualDisplay virtualDisplay = null;
    private EglCore eglCore = null;
    private OffscreenSurface offscreenSurface = null;
    private SurfaceTexture surfaceTexture = null;
    private Surface virtualSurface = null;

    /**
     * Set at the top of every startScreenCapture, even a rejected one; stopScreenCapture uses it
     * for its report.
     */
    private String outputPath;

    /**
     * Stops an active capture first so its EGL and display objects are released, then releases
     * both modules and drops the context and callback.
     */
    public void close()
    {
        LogUtil.LogI(TAG, "ScreenCaptureSession close call");
        if (capturing) {
            stopScreenCapture();
        }
        pluginModule.release();
        renderModule.release();
        context = null;
        opened = false;
        callback = null;
        LogUtil.LogI(TAG, "ScreenCaptureSession closed");
    }

    /**
     * The recorder's isSupported is checked only when the render module opened, because &&
     * short-circuits. open installs a no-op callback that replaces any callback set earlier, so
     * setCallback must be called after open to take effect.
     */
    public boolean open(Context context)
    {
        LogUtil.LogI(TAG, "ScreenCaptureSession open call, Version: "+ ARSession.getARSDKVersion());

        this.context = context;

        boolean ret = renderModule.open(context);
        ret = ret && pluginModule.isSupported();

        callback = new IScreenCaptureCallback() {
            @Override
            public void OnStats(String statsString) {
                ;
            }
        };

        if (ret) {
            opened = true;
        } else {
            opened = false;
        }
        LogUtil.LogI(TAG, "ScreenCaptureSession open ret value is " + ret);
        return ret;
    }

    public void setCallback(IScreenCaptureCallback callback) {
        this.callback = callback;
    }

    public boolean startScreenCapture(MediaProjection mediaProjection, String savePath, boolean hasAudio, float playSpeed, int videoBitrate, int videoWidth, int videoHeight, int rotation, int videoFps, boolean gop1, String musicFilePath, int audioBitrate)
    {
        LogUtil.LogI(TAG, "startScreenCapture " + savePath + " recordAudio " + hasAudio + " speed " + playSpeed + " bitrate " + videoBitrate + " w " + videoWidth + " h " + videoHeight + " rot " + rotation + " fps " + videoFps + " allKeyframe " + gop1 + " audioFile " + musicFilePath + "  " + audioBitrate);

        outputPath = savePath;
        // Rejected without touching any state except outputPath; the caller gets capture_error and
        // false.
        if (!opened || capturing) {
            LogUtil.LogI(TAG, "startScreenCapture failed. with the  _isOpen :" + capturing + " : " + capturing);
            if (callback != null)
                callback.OnStats("{\"capture_error\":\"" + savePath + "\"}");
            return false;
        }

        // Check record audio permission
        if (context != null) {
            int audioPermission = PermissionChecker.checkPermission(context, android.Manifest.permission.RECORD_AUDIO);
            if (audioPermission != PackageManager.PERMISSION_GRANTED) {
                LogUtil.LogE(TAG, "No record audio permission, no audio!");
                hasAudio = false;
            }
        }

        // Split input file path
        int sepIndex = savePath.lastIndexOf(File.separator);
        int fileLength = savePath.length();
        if (sepIndex < 0 || sepIndex >= fileLength - 1) {
            LogUtil.LogI(TAG, "startScreenCapture failed. with the  sep :" + sepIndex);
            if (callback != null)
                callback.OnStats("{\"capture_error\":\"" + savePath + "\"}");
            return false;
        }
        String saveFileName = savePath.substring(sepIndex + 1, fileLength);
        String saveDirPath = savePath.substring(0, sepIndex);

        // Set the render FPS and start time.
        renderModule.setFps(videoFps);

        renderModule.setStartTime(-1L);
        // Connects the render module's output to the recorder before any frame is presented.
        renderModule.setRecorder(pluginModule);

        // Enable encoding.
        capturing = true;

        // Init EGL and GL
        eglCore = new EglCore();
        // The offscreen surface has the video size and is made current on this thread before
        // rm_initialize_gl, so the GL setup has a context to run in.
        offscreenSurface = new OffscreenSurface(eglCore, videoWidth, videoHeight);
        offscreenSurface.makeCurrent();
        initializeGl(videoWidth, videoHeight);

        surfaceTexture = renderModule.getSurfaceTexture();
        if (surfaceTexture == null) {
            LogUtil.LogI(TAG, "startScreenCapture failed. with the surfaceTexture :" + surfaceTexture);
            if (callback != null)
                callback.OnStats("{\"capture_error\":\"" + savePath + "\"}");
            abortStart();
            return false;
        }
        int frameWidth, frameHeight;
        // Rotations not divisible by 180 swap the frame sides: videoWidth 720, videoHeight 1280
        // and rotation 90 give a 1280x720 frame, while 0 or 180 keep 720x1280.
        if (rotation % 180 != 0) {
            // Rotate vertical
            frameWidth = videoHeight;
            frameHeight = videoWidth;
        } else {
            frameWidth = videoWidth;
            frameHeight = videoHeight;
        }
        surfaceTexture.setDefaultBufferSize(frameWidth, frameHeight);
        renderModule.configureOutput(frameWidth, frameHeight, rotation, false, 0);

        // Create virtual display for surface texture.
        this.mediaProjection = mediaProjection;
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay()
                .getMetrics(metrics);

        // Each frame makes the offscreen surface current again so the render module draws in this
        // session's EGL context. The null check skips frames that arrive after teardown has
        // cleared the surface, and a Throwable is caught so it does not escape the callback.
        SurfaceTexture.OnFrameAvailableListener frameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                try {
                    if (offscreenSurface != null) {
                        offscreenSurface.makeCurrent();
                        // Update RM output
                        renderModule.updateOutput();
                        // Present the frame
                        renderModule.present(true);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        };

        surfaceTexture.setOnFrameAvailableListener(frameAvailableListener);

        try {
            LogUtil.LogI(TAG, "createVirtualDisplay " + videoWidth + "/" + videoHeight + " dpi " + metrics.densityDpi);
            virtualSurface = new Surface(surfaceTexture);
            // The display is sized to the possibly swapped frame and uses the device density;
            // AUTO_MIRROR copies the default display's content into virtualSurface.
            virtualDisplay = this.mediaProjection.createVirtualDisplay("ScreenCaptureSession",
                    frameWidth, frameHeight, metrics.densityDpi, // width and height of output, dpi of devices
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, virtualSurface, null, null);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            virtualDisplay = null;
        }
        // If creating the display threw or returned null, the projection is forgotten and the
        // earlier setup is undone.
        if (virtualDisplay == null) {
            LogUtil.LogI(TAG, "startScreenCapture createVirtualDisplay failed");
            if (callback != null)
                callback.OnStats("{\"capture_error\":\"" + savePath + "\"}");
            this.mediaProjection = null;
            abortStart();
            return false;
        }

        // Set status listener
        pluginModule.setStatsListener(new VideoRecorder.StatsListener() {
            @Override
            public void OnStats(String statsString) {
                if (callback != null)
                    callback.OnStats(statsString);
            }
        });

        // The recorder gets the unswapped video size plus the rotation, while the display uses the
        // swapped frame size.
        boolean ret = pluginModule.startRecording(saveDirPath, saveFileName, videoWidth, videoHeight, videoBitrate, rotation, playSpeed,
                hasAudio, videoFps, !gop1 ? 1 : 0, musicFilePath, audioBitrate, false);
        // Unlike the earlier failures, a false result here leaves capturing true and the display
        // and EGL objects in place, so stopScreenCapture is the call that releases them.
        if (ret) {
            // Feed back start event to user callback
            if (callback != null)
                callback.OnStats("{\"capture_started\":\"" + savePath + "\"}");
        } else {
            if (callback != null)
                callback.OnStats("{\"capture_error\":\"" + savePath + "\"}");
        }

        return ret;
    }

    public boolean stopScreenCapture()
    {
        LogUtil.LogI(TAG, "stopScreenCapture");

        // With no active capture this reports capture_error for the last requested path, if there
        // is one, and returns false.
        if (!capturing) {
            if (callback != null && outputPath != null)
                callback.OnStats("{\"capture_error\":\"" + outputPath + "\"}");
            return false;
        }

        // The frame listener is detached first so no frame renders while the encoder and GL are
        // being torn down.
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture = null;
        }

        pluginModule.stopEncoder();

        pluginModule.setStatsListener(null);
        // Disable encoding.
        capturing = false;

        // capture_complete is sent only after stopEncoder has returned.
        if (callback != null && outputPath != null)
            callback.OnStats("{\"capture_complete\":\"" + outputPath + "\"}");

        // Destroy virtual display
        if (virtualDisplay != null)
            virtualDisplay.release();
        virtualDisplay = null;
        if (virtualSurface != null) {
            virtualSurface.release();
            virtualSurface = null;
        }

        // Destroy the EGL/GL system.
        offscreenSurface.makeCurrent();
        uninitializeGl();

        // Reset EGL
        offscreenSurface.release();
        offscreenSurface = null;
        eglCore.release();
        eglCore = null;

        return true;
    }

    /////////////////////////////////////////////////////////////////////////
    // Native interface
    /////////////////////////////////////////////////////////////////////////

    public static boolean initLibrary(String remoteLibraryPath)
    {
        return ARSession.initLibrary(remoteLibraryPath);
    }

    /**
     * Releases any earlier GL state first so that repeated initialization does not stack, then
     * sends the size as {"w":..,"h":..} and returns the render module's reply.
     */
    private String initializeGl(int w, int h) {
        // Release first
        uninitializeGl();

        LogUtil.LogI(TAG, "initializeGl call w "+ w + " h " + h);
        JSONObject j = new JSONObject();
        try {
            j.put("w", w);
            j.put("h", h);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = sendCommand("rm_initialize_gl", j.toString());
        LogUtil.LogI(TAG, "initializeGl with retvalue : " + ret);
        return ret;
    }

    private void uninitializeGl()
    {
        LogUtil.LogI(TAG, "uninitializeGl call");
        JSONObject j = new JSONObject();
        String ret = sendCommand("rm_uninitialize_gl", j.toString());
        LogUtil.LogI(TAG, "uninitializeGl with retvalue : " + ret);
    }

    /**
     * Undoes the start steps taken before a failure: it clears the flag, the frame listener, the
     * Surface, the GL state and EGL. Both callers reach it only after the offscreen surface and
     * EGL core exist.
     */
    private void abortStart()
    {
        capturing = false;
        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
            surfaceTexture = null;
        }
        if (virtualSurface != null) {
            virtualSurface.release();
            virtualSurface = null;
        }
        uninitializeGl();
        offscreenSurface.release();
        offscreenSurface = null;
        eglCore.release();
        eglCore = null;
    }

    /**
     * Routes by prefix: "rm_" goes to the render module and "cp_" to the recorder's buildPath; any
     * other action returns "" without being sent.
     */
    private String sendCommand(String action, String args)
    {
        if (action.startsWith("rm_")) {
            return this.renderModule.sendCommand(action, args);
        } else if (action.startsWith("cp_")) {
            return pluginModule.buildPath(action, args);
        }
        return "";
    }

};
