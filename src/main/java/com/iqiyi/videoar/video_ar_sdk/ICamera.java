package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.io.File;

/**
 * The camera behind an AR session: CameraModule (android.hardware.Camera), or a module that
 * ARSession loads by name. Frames, stats and commands come back through ICameraCallback as JSON.
 */
public interface ICamera {

    /** Size of the preview frames that the camera delivers. */
    class ImageSize {
        public int width;
        public int height;
    }

    /**
     * A camera reports each frame through OnGotFrame; a callback that only wants the bytes
     * implements OnCameraData, which OnGotFrame hands on to.
     */
    interface ICameraCallback {
        default boolean OnGotFrame(byte[] frame, String info) {
            OnCameraData(frame, info);
            return true;
        }

        default void OnCameraData(byte[] frame, String info) {
        }

        default void OnStats(String statsJson) {
        }

        default void OnCommand(String commandJson) {
        }
    }

    interface ILargeMotion {
        void OnLargeMotion();
    }

    boolean Open(Context context);

    void Close();

    String Command(String cmd, String extra);

    int GetCameraDisplayOrientation();

    ImageSize GetCameraImageSize();

    int GetCameraOrientation();

    int GetCameraPosition();

    int GetDisplayOrientation();

    int GetSensorOrientation();

    /** Width of the frames that the preview delivers, 0 before a preview has started. */
    int GetDisplayWidth();

    int GetDisplayHeight();

    boolean IsPreviewing();

    void SetCallback(ICameraCallback callback);

    void SetLargeMotionCallback(ILargeMotion callback);

    void SetPreviewRatio(float ratio);

    boolean StartPreview(SurfaceTexture texture, int width, int height);

    /** cameraMode 0 is the plain camera; a camera with one mode only ignores it. */
    default boolean StartPreview(SurfaceTexture texture, int cameraMode, int width, int height) {
        return StartPreview(texture, width, height);
    }

    void StopPreview();

    boolean SwitchCamera();

    boolean getCameraTorch();

    void setCameraTorch(boolean enable);

    boolean getVideoStabilization();

    void setVideoStabilization(boolean enable);

    void lockCameraExposure();

    void setCameraPosition(int position);

    void takePicture(File file, int width, int height);
}
