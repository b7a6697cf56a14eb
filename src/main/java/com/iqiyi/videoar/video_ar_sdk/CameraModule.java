/*
 * Wraps the android.hardware.Camera API behind ICamera. It opens a front or back camera, streams
 * preview frames to a callback with a JSON description, and applies focus, metering, zoom, torch,
 * stabilization, exposure lock and still capture. Open stores the context and starts an
 * accelerometer listener, which turns readings into orientation codes and large-motion events.
 * StartPreview then opens the chosen camera, picks a preview size and starts a preview into a
 * SurfaceTexture, and frames reach previewCallback through two alternating buffers. String
 * commands arrive through Command as JSON, most camera changes run under the instance monitor, and
 * StopPreview or Close release the camera.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;
import android.view.WindowManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CameraModule implements ICamera {

    private int cameraId;
    private Camera camera;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * 0 selects a front-facing camera and 1 a back-facing one in openCamera; 0 also mirrors focus
     * coordinates and sets the "front" flag in frame info.
     */
    private int cameraPosition;
    private SurfaceTexture surfaceTexture = null;
    private Context context = null;
    private ICamera.ICameraCallback callback;
    private ICamera.ILargeMotion largeMotionCallback;
    /**
     * deviceOrientation holds a quarter-turn code 0..3, which GetSensorOrientation multiplies by
     * 90 and takePicture uses for JPEG rotation; the other two hold degrees set by
     * applyDisplayOrientation.
     */
    private int deviceOrientation = 0, displayOrientation = 0, cameraDisplayOrientation = 0;
    /**
     * Latest raw accelerometer axes, written by sensorListener and copied into every frame's info
     * JSON.
     */
    private float sensorX = 0, sensorY = 0, sensorZ = 0;
    /**
     * Orientation code 0..3 derived in sensorListener and reported as "orientation" in frame info.
     */
    private int motionOrientation =0;
    /**
     * Pending-notice flag: set when a preview starts or motionOrientation changes, and cleared by
     * the frame callback after it sends one camera_changed event.
     */
    private boolean previewStarted = false;
    /**
     * Together with focusReset, makes lockCameraExposure and enableContinuousAuto act at most once
     * per opened camera; openCamera clears both.
     */
    private boolean exposureLocked = false;
    private boolean focusReset = false;
    /**
     * Size of the running preview, created in startCamera before startPreview; the frame callback
     * and GetDisplayWidth/Height read it.
     */
    private ICamera.ImageSize imageSize;
    /**
     * Previous accelerometer reading for motion detection; allocated as zeros on the first event.
     */
    private float[] lastSensorValues;
    /**
     * Non-null only between registerSensor and unregisterSensor.
     */
    private SensorManager sensorManager;

    /**
     * Nulling the manager after unregistering lets a later registerSensor fetch the service again
     * from the context it is given.
     */
    private void unregisterSensor() {
        try {
            if (sensorManager != null) {
                sensorManager.unregisterListener(sensorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        sensorManager = null;
    }

    /**
     * Registers sensorListener for the default accelerometer at normal delay, reusing a manager
     * already held.
     */
    private void registerSensor(Context context) {
        try {
            if (sensorManager == null) {
                sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
            }
            Sensor gsensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(sensorListener, gsensor, SensorManager.SENSOR_DELAY_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Maps a touch point in view pixels to the camera area space, where both axes run -1000..1000,
     * and returns a 200x200 square around it clamped to that range. View axes are swapped for the
     * 90 or 270 cases and mirrored for the front camera. Example, back camera at 90 with touch
     * (360,640) on 720x1280: inX=640/1280=0.5 and inY=1-360/720=0.5, so out is (0,0) and the rect
     * is (-100,-100,100,100).
     */
    private static Rect toFocusRect(float focusX, float focusY, int previewWidth, int previewHeight,
                                    int orientation, boolean reverseX) {

        int width = previewWidth;
        int height = previewHeight;

        float outX = 0f;
        float outY = 0f;
        float inX = 0, inY = 0;

        // Front example at 270 with touch (0,0): inX=1 and inY=1, out is (1000,1000), and clamping
        // trims the square to (900,900,1000,1000). Any other front orientation only mirrors x.
        if (reverseX) {
            if (orientation == 270) {
                inX = 1 - (focusY / height);
                inY = 1 - (focusX / width);
            } else {
                inX = 1 - (focusX / width);
                inY = focusY / height;
            }
        } else {
            if (orientation == 90) {
                inX = (focusY / height);
                inY = 1 - (focusX / width);
            } else {
                inX = focusX / width;
                inY = focusY / height;
            }
        }

        // Values from 0 to 1 scale linearly onto -1000..1000: 0 maps to -1000, 0.5 to 0 and 1 to
        // 1000.
        outX = inX * 2000 - 1000;
        outY = inY * 2000 - 1000;

        // Half the square's side; because each edge is clamped, touches near the border give
        // smaller rects rather than out-of-range ones.
        final int focusAreaSizeDiv2 = 100;
        RectF rectF = new RectF(clamp(Math.round(outX - focusAreaSizeDiv2), -1000, 1000),
                clamp(Math.round(outY - focusAreaSizeDiv2), -1000, 1000),
                clamp(Math.round(outX + focusAreaSizeDiv2), -1000, 1000),
                clamp(Math.round(outY + focusAreaSizeDiv2), -1000, 1000));

        return new Rect(Math.round(rectF.left), Math.round(rectF.top),
                Math.round(rectF.right), Math.round(rectF.bottom));
    }

    /**
     * Expects JSON with integer x, y, width and height and a boolean exposure; a missing key
     * throws before any camera call. With no camera it answers result 0 and leaves the camera
     * alone. Otherwise both the normal path and the catch answer result 1 with the parsed x and y
     * (0 for any not yet parsed).
     */
    private String setInterestPoint(String content) {
        synchronized (this) {
            if (!IsPreviewing()) {
                return "{\"result\":0}";
            }

            int x = 0, y = 0;
            boolean meringsEnabled = true;
            try {
                JSONObject obj = new JSONObject(content);
                x = obj.getInt("x");
                y = obj.getInt("y");
                int width = obj.getInt("width");
                int height = obj.getInt("height");
                meringsEnabled = obj.getBoolean("exposure");

                content = "{\"result\":1," + "\"x\":" + x + ",\"y\":" + y + "}";
                int orientation = cameraInfo.orientation;

                // Both rects come from the same inputs, so focus and metering target the same
                // square; position 0 mirrors the x axis.
                Rect interestPoint = toFocusRect(x, y, width, height, orientation, cameraPosition == 0);
                Rect meteringPoint = toFocusRect(x, y, width, height, orientation, cameraPosition == 0);

                // Any running autofocus sweep is cancelled before the areas change, and reconnect
                // reclaims the camera before its parameters are read.
                camera.cancelAutoFocus();
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                // Continuous video focus, when supported, keeps refocusing on the new area after
                // the one-shot autoFocus below.
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }

                if (params.getMaxNumFocusAreas() > 0) {
                    List<Camera.Area> focusAreas = new ArrayList<>();
                    // Weight 800 lies in the 1..1000 range Camera.Area accepts; with a single area
                    // it is not ranked against others.
                    focusAreas.add(new Camera.Area(interestPoint, 800));
                    params.setFocusAreas(focusAreas);
                }

                // Metering follows the touch only when the request's exposure flag is true;
                // otherwise the metering areas stay as they were.
                if (params.getMaxNumMeteringAreas() > 0 && meringsEnabled) {
                    List<Camera.Area> meteringAreas = new ArrayList<>();
                    meteringAreas.add(new Camera.Area(meteringPoint, 800));
                    params.setMeteringAreas(meteringAreas);
                }
                camera.setParameters(params);

                // Triggers a one-shot focus on the new area and ignores the result.
                camera.autoFocus(new Camera.AutoFocusCallback() {
                    @Override
                    public void onAutoFocus(boolean result, Camera camera) {

                    }
                });
            } catch (Exception e) {
                content = "{\"result\":1," + "\"x\":" + x + ",\"y\":" + y + "}";
                e.printStackTrace();
            }

            return content;
        }
    }

    /**
     * Called from the frame callback, so the event follows a frame that was actually delivered.
     */
    private void notifyCameraChanged() {
        if (callback != null){
            callback.OnStats("{\"module\":\"camera\", \"event\":\"camera_changed\"}");
        }
    }

    /**
     * Same selection as chooseBestPreviewSize but over still picture sizes; used by takePicture.
     */
    private Camera.Size choosePictureSize(Camera.Parameters cameraParams, final int desireWidth, final int desireHeight) {
        List<Camera.Size> spsSizes = cameraParams.getSupportedPictureSizes();
        // Only landscape sizes qualify; with none left sizes.get(0) throws, and takePicture
        // catches it.
        List<Camera.Size> sizes = new ArrayList<>();
        for (Camera.Size size : spsSizes) {
            if (size.width > size.height) {
                sizes.add(size);
            }
            LogUtil.LogD("CameraModule", "Picture sizes: " + size.width + "/" + size.height);
        }
        // Sorting by absolute area difference ignores the request's orientation: 720x1280 and
        // 1280x720 both target 921,600 pixels.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                int desire = desireWidth * desireHeight;
                int a = Math.abs(lhs.width * lhs.height - desire);
                int b = Math.abs(rhs.width * rhs.height - desire);
                return a - b;
            }
        });

        LogUtil.LogD("CameraModule", "Desire picture size: " + desireWidth + "/" + desireHeight + " Choosed size: " + sizes.get(0).width + "/" + sizes.get(0).height);

        return sizes.get(0);
    }

    /**
     * Picks the landscape preview size whose pixel count is nearest the request. Example: a
     * 540x960 request (518,400 px) against 640x480, 960x540 and 1280x720 gives differences
     * 211,200, 0 and 403,200, so 960x540 wins. Collections.sort is stable, so ties keep the order
     * of the supported list.
     */
    private Camera.Size chooseBestPreviewSize(Camera.Parameters cameraParams, int desireWidth, int desireHeight) {
        List<Camera.Size> allSizes = cameraParams.getSupportedPreviewSizes();
        // Portrait and square sizes are dropped; with none left sizes.get(0) throws and
        // startCamera's catch returns false.
        List<Camera.Size> sizes = new ArrayList<>();
        for (Camera.Size size : allSizes) {
            if (size.width > size.height) {
                sizes.add(size);
            }
            LogUtil.LogD("CameraModule", "Preview sizes: " + size.width + "/" + size.height);
        }
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                int desire = desireWidth * desireHeight;
                int a = Math.abs(lhs.width * lhs.height - desire);
                int b = Math.abs(rhs.width * rhs.height - desire);
                return a - b;
            }
        });

        LogUtil.LogD("CameraModule", "Desire size: " + desireWidth + "/" + desireHeight + " Choosed size: " + sizes.get(0).width + "/" + sizes.get(0).height);

        return sizes.get(0);
    }

    /**
     * Runs for each accelerometer event. It stores the raw axes and turns the device pose into
     * motionOrientation and deviceOrientation. It raises a camera_changed notice when the pose
     * changes and fires OnLargeMotion on a sudden change in acceleration.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                float[] values = sensorEvent.values;
                float x = values[0];
                float y = values[1];
                float z = values[2];

                sensorX = x;
                sensorY = y;
                sensorZ = z;

                int old_orientation = motionOrientation;
                int new_orientation = 0;

                // A pose is chosen only when an axis exceeds 6 m/s², and the larger axis decides:
                // +x gives 0, -x 2, +y 1, -y 3. When neither axis passes 6, as when the device
                // lies flat, the code falls back to 0.
                if ((Math.abs(x) > 6 || Math.abs(y) > 6)) {
                    if (Math.abs(x) > Math.abs(y)) {
                        if (x > 0) {
                            new_orientation = 0;
                        } else {
                            new_orientation = 2;
                        }
                    } else {
                        if (y > 0) {
                            new_orientation = 1;
                        } else {
                            new_orientation = 3;
                        }
                    }
                } else {
                    new_orientation = 0;
                }

                // device orientation
                int device_orientation = new_orientation - 1;
                // Together with the line above, shifts the code down a quarter turn with
                // wraparound: 1→0, 2→1, 3→2, and 0 becomes 0^3=3.
                if (device_orientation < 0) {
                    device_orientation = new_orientation ^ 3;
                }

                deviceOrientation = device_orientation;

                // For any camera that is not front-facing, codes 0 and 2 swap while 1 and 3 stay.
                if (cameraInfo.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    if (new_orientation == 0) {
                        new_orientation = 2;
                    } else if (new_orientation == 2) {
                        new_orientation = 0;
                    }
                }

                // Flips the code by a half turn (0↔2, 1↔3) for odd codes on a 270 mount and even
                // codes on a 90 mount. Example: a front camera at 270 held upright (y≈9.8) gives
                // code 1, which is odd, so it becomes 3. A back camera at 90 held upright stays 1.
                if ((cameraInfo.orientation == 270 && (new_orientation & 1) == 1) || (cameraInfo.orientation == 90 && (new_orientation & 1) == 0)) {
                    new_orientation = new_orientation ^ 2;
                }

                // Only a change raises previewStarted, so one camera_changed event goes out per
                // pose change, on the next frame.
                if (old_orientation != new_orientation) {
                    motionOrientation = new_orientation;

                    previewStarted = true;
                }

                if (lastSensorValues == null) {
                    lastSensorValues = new float[3];
                }

                // Euclidean distance between this reading and the previous one; above 0.8 every
                // such event fires OnLargeMotion. The first event compares against zeros, so a
                // device at rest, with gravity near 9.8, fires it once at start.
                if (Math.sqrt((x - lastSensorValues[0])*(x - lastSensorValues[0]) + (y - lastSensorValues[1])*(y - lastSensorValues[1]) + (z - lastSensorValues[2])*(z - lastSensorValues[2])) > 0.8) {
                    if (largeMotionCallback != null) {
                        largeMotionCallback.OnLargeMotion();
                    }
                }
                // Stored after the comparison so the next event measures the change since this
                // one.
                lastSensorValues[0] = x;
                lastSensorValues[1] = y;
                lastSensorValues[2] = z;


            }

        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {
        }
    };


    /**
     * Opens the camera for position 0 (front) or 1 (back), releasing any open one first, and
     * returns whether a camera is held afterwards; open failures are caught and printed.
     */
    private boolean openCamera(Context context, int position) {
        boolean opened = false;
        synchronized (this) {
            opened = camera != null;
        }

        // already opened
        if (opened) {
            try {
                releaseCamera();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        synchronized (this) {
            // A newly opened camera starts with the one-shot exposure lock and the continuous-auto
            // reset available again.
            exposureLocked = false;
            focusReset = false;
            // If no camera matches the position, or the position is neither 0 nor 1, index 0 is
            // opened.
            int cameraToOpen = 0;
            // Local info shadows the field. The field is replaced only after a successful open, so
            // sensor and frame code see the old info until then.
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

            try {
                int cameraCount = Camera.getNumberOfCameras();
                int matchingCount = 0;

                // When several front cameras match, the last matching index wins; for the back
                // position the first matching index is kept, the one the no-argument open uses.
                for (int i = 0; i < cameraCount; i++) {
                    Camera.getCameraInfo(i, cameraInfo);
                    if (position == 0 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                        matchingCount++;
                        cameraToOpen = i;
                    } else if (position == 1 && cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                        if (matchingCount == 0) {
                            cameraToOpen = i;
                        }
                        matchingCount++;
                    }
                }


                if (position == 1 && matchingCount > 1) {
                    camera = Camera.open();
                } else {
                    camera = Camera.open(cameraToOpen);
                }

                // cameraInfo must be assigned before applyDisplayOrientation, which reads its
                // facing and mount orientation.
                if (camera != null) {
                    this.cameraId = cameraToOpen;
                    this.cameraPosition = position;
                    // The scan left the info holding the last index examined, so it is re-read for
                    // the chosen index.
                    Camera.getCameraInfo(cameraToOpen, cameraInfo);
                    this.cameraInfo = cameraInfo;
                    applyDisplayOrientation();
                    // In buffer mode startCamera installs the callback later, with
                    // setPreviewCallbackWithBuffer.
                    if (!useCallbackBuffer) {
                        camera.setPreviewCallback(previewCallback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return camera != null;
        }

    }

    /**
     * Receives each preview frame and recycles the double buffers. It forwards the bytes to
     * OnGotFrame with JSON giving size, orientation codes, raw sensor axes, camera orientation
     * degrees and a front flag.
     */
    private Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] bytes, Camera camera) {

            // hand the other buffer back to the camera so frames keep flowing
            if (useCallbackBuffer && CameraModule.this.camera != null) {
                // One buffer is queued at a time: startCamera queues A, and each frame queues the
                // buffer not just delivered. The bytes passed to OnGotFrame therefore stay
                // unchanged until the next frame's callback hands that buffer back to the camera.
                if (bufferIndex == 0) {
                    CameraModule.this.camera.addCallbackBuffer(frameBufferB);
                    bufferIndex = 1;
                } else if (bufferIndex == 1) {
                    CameraModule.this.camera.addCallbackBuffer(frameBufferA);
                    bufferIndex = 0;
                }
            }

            if (callback != null) {
                int isFront = cameraPosition == 0 ? 1 : 0;
                // rotateDegree is a code, not degrees: normalizeOrientation of
                // cameraDisplayOrientation minus 90 maps 0, 90, 180 and 270 to 0, 1, 2 and 3. For
                // example, 180-90=90 gives 2.
                int rotateDegree = normalizeOrientation(cameraDisplayOrientation - 90);
                // A front camera mounted at 90 always reports code 1, whatever the display
                // orientation.
                if (isFront == 1 ) {
                    if (cameraInfo.orientation == 90) {
                        rotateDegree = 1;
                    }
                }
                String info = "{\"w\":" + imageSize.width + ", \"h\":" + imageSize.height + ", \"orientation\":" +
                        motionOrientation + ", \"pixel_format\":" + 4 + ", \"sensorX\":" + sensorX + ", \"sensorY\":" +
                        sensorY + ", \"sensorZ\":" + sensorZ +
                        ", \"displayOrientation\":" + rotateDegree + ", \"camera_orientation\":" + cameraInfo.orientation + ", \"camera_displayOrientation\":" + cameraDisplayOrientation +
                        ", \"front\":" + isFront + "}";
                callback.OnGotFrame(bytes, info);

                // Sends at most one camera_changed per start or pose change, after the frame
                // carrying the new state has gone out.
                if (previewStarted) {
                    notifyCameraChanged();
                    previewStarted = false;
                }
            }
        }

    };

    /**
     * Last requested preview size after previewRatio scaling; SwitchCamera reuses it.
     */
    private int previewWidth = 720, previewHeight = 1280;

    /**
     * Opens the camera for cameraPosition, releasing any current one, and configures preview size,
     * focus and exposure. It then sets up frame delivery, attaches the texture and starts the
     * preview. It returns false when opening, parameter setup or a null texture stops it; a
     * startPreview failure is only printed and still returns true.
     */
    private boolean startCamera(SurfaceTexture surfaceTexture, int width, int height) {
        if (!openCamera(context, cameraPosition)) {
            return false;
        }

        synchronized (this) {
            if (camera == null) {
                return false;
            }

            try {
                camera.reconnect();
                Camera.Parameters parameters = camera.getParameters();
                Camera.Size size = chooseBestPreviewSize(parameters, width, height);
                // The chosen size is reported before it is applied.
                if (callback != null) {
                    callback.OnStats("{\"event\":\"camera_preview_size_changed\",\"width\":" + size.width + ",\"height\":" + size.height + "}");
                }
                parameters.setPreviewSize(size.width, size.height);
                if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                }
                // Exposure lock is released so a preview started after a lock begins unlocked.
                if (parameters.isAutoExposureLockSupported()) {
                    parameters.setAutoExposureLock(false);
                }
                camera.setParameters(parameters);


                if (useCallbackBuffer) {
                    camera.setPreviewCallbackWithBuffer(previewCallback);
                    // Buffers hold 1.5 bytes per pixel, so 1280x720 needs 1,382,400 bytes. Buffers
                    // only grow: the first start replaces the initial 4-byte arrays, and larger
                    // arrays are kept after a switch to a smaller size.
                    if (frameBufferA.length < size.width * size.height * 1.5) {
                        frameBufferA = new byte[(int) (size.width * size.height * 1.5)];
                    }
                    if (frameBufferB.length < size.width * size.height * 1.5) {
                        frameBufferB = new byte[(int) (size.width * size.height * 1.5)];
                    }
                    // Only A is queued and the callback queues B on the first frame, so
                    // bufferIndex must start at 0 to match.
                    bufferIndex = 0;
                    camera.addCallbackBuffer(frameBufferA);
                }

                // With no texture the camera stays opened and configured, but no preview starts
                // and imageSize is not updated.
                if (surfaceTexture == null) {
                    this.surfaceTexture = null;
                    return false;
                }

                camera.setPreviewTexture(surfaceTexture);
                this.surfaceTexture = surfaceTexture;
                // imageSize is set before startPreview because the frame callback dereferences it
                // for every frame.
                this.imageSize = new ImageSize();
                imageSize.width = size.width;
                imageSize.height = size.height;

            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

            try {
                camera.startPreview();
                // Raises the pending camera_changed notice for the first frame.
                previewStarted = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return true;
    }


    /**
     * Which buffer was last queued (0 for A, 1 for B); swapped by the frame callback.
     */
    private int bufferIndex = 0;
    /**
     * Selects double-buffered callbacks over setPreviewCallback for both setup and release.
     */
    private boolean useCallbackBuffer = true;
    private byte[] frameBufferA = new byte[4];
    private byte[] frameBufferB = new byte[4];

    /**
     * Detaches the frame callback before stopping so no more frames reach previewCallback. release
     * runs in finally, so the device is freed even if stopPreview throws. camera then becomes
     * null, which makes IsPreviewing false; the frame buffers are kept for reuse.
     */
    private void releaseCamera() {
        synchronized (this) {
            if (camera != null) {
                try {
                    if (!useCallbackBuffer) {
                        camera.setPreviewCallback(null);
                    } else {
                        camera.setPreviewCallbackWithBuffer(null);
                    }
                    camera.stopPreview();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        camera.release();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    camera = null;
                }
            }
        }

    }

    /**
     * Applies a mode chosen by ARSession.FocusMode ordinal, reading JSON keys x, y, width, height
     * and mode. Auto uses FOCUS_MODE_AUTO, clears the areas and runs one autoFocus. Fixed uses
     * FOCUS_MODE_FIXED, targets the point and locks exposure, while ContinuousAuto and Face use
     * continuous video focus on the point. Any other mode only unlocks exposure; it answers result
     * 0 with no camera and otherwise result 1 echoing x and y.
     */
    private String setFocusMode(String content) {

        synchronized (this) {
            if (!IsPreviewing()) {
                return "{\"result\":0}";
            }

            // Face is matched by ordinal below, alongside ContinuousAuto.
            ARSession.FocusMode focusMode = ARSession.FocusMode.Face;
            int x = 0, y = 0;
            try {
                JSONObject obj = new JSONObject(content);
                x = obj.getInt("x");
                y = obj.getInt("y");
                int width = obj.getInt("width");
                int height = obj.getInt("height");
                int mode = obj.getInt("mode");

                content = "{\"result\":1," + "\"x\":" + x + ",\"y\":" + y + "}";

                int orientation = cameraInfo.orientation;

                Rect interestPoint = toFocusRect(x, y, width, height, orientation, cameraPosition == 0);
                Rect meteringPoint = toFocusRect(x, y, width, height, orientation, cameraPosition == 0);
                // The center of a 720x1280 view, (360,640), maps to area (0,0) both for the back
                // camera at 90 and the front camera at 270, giving (-100,-100,100,100).
                Rect centerPoint = toFocusRect(width / 2, height / 2, width, height, orientation, cameraPosition == 0);

                // without a full point, focus and meter on the center
                if (x == -1 || y == -1) {
                    interestPoint = centerPoint;
                    meteringPoint = centerPoint;
                }

                camera.cancelAutoFocus();
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();

                // Exposure is unlocked first, so only Fixed ends up locked.
                if (params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(false);
                }

                List<String> modelist = params.getSupportedFocusModes();
                boolean needTakeFocus = false;
                if (mode == ARSession.FocusMode.Auto.ordinal()) {
                    needTakeFocus = true;
                    if (modelist.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }

                    // Null areas hand focus and metering back to the camera's own choice.
                    params.setFocusAreas(null);
                    params.setMeteringAreas(null);
                }

                if (mode == ARSession.FocusMode.Fixed.ordinal()) {
                    if (modelist.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_FIXED);
                    }
                    if (params.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> focusAreas = new ArrayList<>();
                        focusAreas.add(new Camera.Area(interestPoint, 800));
                        params.setFocusAreas(focusAreas);
                    }

                    if (params.getMaxNumMeteringAreas() > 0) {
                        List<Camera.Area> meteringAreas = new ArrayList<>();
                        meteringAreas.add(new Camera.Area(meteringPoint, 800));
                        params.setMeteringAreas(meteringAreas);
                    }

                    if (params.isAutoExposureLockSupported()) {
                        params.setAutoExposureLock(true);
                    }
                }

                if (mode == ARSession.FocusMode.ContinuousAuto.ordinal() || mode == focusMode.ordinal()) {
                    if (modelist.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    }

                    if (params.getMaxNumFocusAreas() > 0) {
                        List<Camera.Area> focusAreas = new ArrayList<>();
                        focusAreas.add(new Camera.Area(interestPoint, 800));
                        params.setFocusAreas(focusAreas);
                    }

                    if (params.getMaxNumMeteringAreas() > 0) {
                        List<Camera.Area> meteringAreas = new ArrayList<>();
                        meteringAreas.add(new Camera.Area(meteringPoint, 800));
                        params.setMeteringAreas(meteringAreas);
                    }
                }



                camera.setParameters(params);

                // Only Auto starts a focus sweep; the continuous and fixed modes run none.
                if (needTakeFocus) {
                    camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean result, Camera camera) {

                        }
                    });
                }
            } catch (Exception e) {
                content = "{\"result\":1," + "\"x\":" + x + ",\"y\":" + y + "}";
                e.printStackTrace();
            }

            return content;
        }
    }

    /**
     * Reads JSON key level and sets the zoom index to round(level*100), clamped to
     * 0..getMaxZoom(); it answers with the applied index divided by 100. Example: level 0.25 gives
     * 25, and with maxZoom 20 it is clamped to 20 and reported as 0.2. Bad JSON keeps the current
     * zoom and reports it, and without zoom support or a camera the answer is result 0.
     */
    private String setZoomLevel(String content) {

        synchronized (this) {
            if (!IsPreviewing()) {
                return "{\"result\":0}";
            }
            try {
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                float zoomPercent = 0;
                if (params.isZoomSupported()) {
                    int zoom = params.getZoom();
                    // Preset so that a parse failure in the inner try reports the current zoom
                    // instead of 0.
                    zoomPercent = zoom;
                    try {
                        JSONObject obj = new JSONObject(content);
                        final float level = (float) obj.getDouble("level");
                        zoom = Math.round(level * 100);
                        zoom = clamp(zoom, 0, params.getMaxZoom());
                        params.setZoom(zoom);
                        zoomPercent = zoom;
                        camera.setParameters(params);
                    } catch (Exception e) {

                    }
                    return "{\"result\":1,\"level\":" + zoomPercent / 100.0 + "}";
                } else {
                    LogUtil.LogI("CameraModule", "zoom not supported");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "{\"result\":0,\"level\":0}";
        }
    }

    /**
     * Clears focus and metering areas and returns to continuous video focus, once per opened
     * camera. After the first call, focusReset makes it answer result 0 until openCamera clears
     * the flag.
     */
    private String enableContinuousAuto() {

        synchronized (this) {

            if (!IsPreviewing()) {
                return "{\"result\":0}";
            } else if (focusReset) {
                return "{\"result\":0}";
            }

            try {
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                if (params.getMaxNumFocusAreas() > 0) {
                    params.setFocusAreas(null);
                }
                if (params.getMaxNumMeteringAreas() > 0) {
                    params.setMeteringAreas(null);
                }
                if (params.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                    params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                camera.setParameters(params);
                focusReset = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "{\"result\":1}";
        }
    }

    /**
     * Turns degrees into a code 0..3: 90→2, 180→3, 270→0, and anything else, including 0 or a
     * value that is not a right angle, →1. Adding 360 first keeps inputs down to -360 non-negative
     * before the modulo.
     */
    private int normalizeOrientation(int orientationdegree) {
        int finalOrientation = (orientationdegree + 360) % 360;
        switch (finalOrientation) {
            case 90:
                return 2;
            case 180:
                return 3;
            case 270:
                return 0;
            default:
                return 1;
        }
    }


    // exposed apis

    @Override
    public void Close() {
        // Stops sensor updates and releases the camera, then drops both callbacks and the texture;
        // the stored context is kept.
        try {
            unregisterSensor();
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.callback = null;
        this.largeMotionCallback = null;
        surfaceTexture = null;
    }

    @Override
    public String Command(String cmd, String extra) {
        // Names match case-insensitively and unknown commands return an empty string;
        // cm_switch_camera answers result 1 whatever the switch returns.
        if (cmd.equalsIgnoreCase("cm_switch_camera")) {
            SwitchCamera();
            return "{\"result\":1}";
        } else if (cmd.equalsIgnoreCase("cm_set_interest_point")) {
            return setInterestPoint(extra);
        } else if (cmd.equalsIgnoreCase("cm_set_focus_mode")) {
            return setFocusMode(extra);
        } else if (cmd.equalsIgnoreCase("cm_active_continuous_auto")) {
            return enableContinuousAuto();
        } else if (cmd.equalsIgnoreCase("cm_set_zoom_level")) {
            return setZoomLevel(extra);
        }
        return "";
    }

    @Override
    public int GetCameraDisplayOrientation() {
        return cameraDisplayOrientation;
    }

    @Override
    public ImageSize GetCameraImageSize() {
        return imageSize;
    }

    @Override
    public int GetCameraOrientation() {
        return cameraInfo.orientation;
    }

    @Override
    public int GetCameraPosition() {
        return cameraPosition;
    }

    @Override
    public int GetDisplayWidth() {
        return imageSize == null ? 0 : imageSize.width;
    }

    @Override
    public int GetDisplayHeight() {
        return imageSize == null ? 0 : imageSize.height;
    }

    @Override
    public int GetDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public int GetSensorOrientation() {
        // deviceOrientation is a quarter-turn code, so this returns 0, 90, 180 or 270.
        return deviceOrientation * 90;
    }

    @Override
    public boolean IsPreviewing() {
        // True whenever a camera is held, including one opened by setCameraPosition or left open
        // by the null-texture path of startCamera.
        return camera != null;
    }

    /**
     * Must run before StartPreview, setCameraPosition or SwitchCamera, since openCamera and
     * applyDisplayOrientation read the stored context. It starts the accelerometer listener and
     * seeds deviceOrientation from the display rotation until the first sensor event.
     */
    @Override
    public boolean Open(Context context) {
        registerSensor(context);
        try {
            WindowManager windowService = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
            int rotation = windowService.getDefaultDisplay().getRotation();
            // Offsets the rotation index by half a turn: 0→2, 1→3, 2→0, 3→1.
            int overRotation = rotation - 2;
            if (overRotation < 0) {
                overRotation = rotation + 2;
            }

            deviceOrientation = overRotation;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        this.context = context;
        return (context != null);
    }

    @Override
    public void SetCallback(ICameraCallback callback) {
        this.callback = callback;
    }

    @Override
    public void SetLargeMotionCallback(ILargeMotion callback) {
        this.largeMotionCallback = callback;
    }


    /**
     * Scale from the view size to the requested preview size; 1.0 requests the view size itself.
     */
    private float previewRatio = 1.0f;

    @Override
    public void SetPreviewRatio(float ratio) {
        previewRatio = ratio;
    }

    /**
     * Requests width and height scaled by previewRatio and truncated, storing them for
     * SwitchCamera. Example: 1080x1920 at ratio 0.5 asks for 540x960.
     */
    @Override
    public boolean StartPreview(SurfaceTexture texture, int width, int height) {
        return startCamera(texture, this.previewWidth = (int) (width * this.previewRatio),  this.previewHeight = (int) (height * this.previewRatio));
    }


    /**
     * Works out the preview rotation from display rotation and the sensor mount, applies it to an
     * open camera and stores both degree values. Front example: mount 270 at display 0 gives
     * (270+0)%360=270, then (360-270)%360=90. Back example: mount 90 at display 90 gives
     * (90-90+360)%360=0.
     */
    private void applyDisplayOrientation() {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }

        this.displayOrientation = degrees;
        int result;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (cameraInfo.orientation + degrees) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            result = (cameraInfo.orientation - degrees + 360) % 360;
        }
        if (camera != null)
            camera.setDisplayOrientation(result);
        cameraDisplayOrientation = result;
    }

    /**
     * Releases the camera and unhooks the texture's frame listener; the sensor keeps running, so a
     * later StartPreview works without calling Open again.
     */
    @Override
    public void StopPreview() {
        try {
            releaseCamera();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (surfaceTexture != null) {
            surfaceTexture.setOnFrameAvailableListener(null);
        }
        surfaceTexture = null;
    }




    /**
     * Toggles between positions 0 and 1 and restarts with the texture and size stored by the last
     * StartPreview. startCamera opens the camera itself, so the target is opened, released and
     * opened again. Its result is not checked, so true only means the first open succeeded.
     */
    @Override
    public boolean SwitchCamera() {
        try {
            int target_position = cameraPosition == 0 ? 1 : 0;
            releaseCamera();
            boolean result = openCamera(context, target_position);
            if (result) {
                startCamera(surfaceTexture, previewWidth, previewHeight);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean getCameraTorch() {
        // Reads the flash mode without reconnect or the lock; true only when the mode is exactly
        // torch.
        if (IsPreviewing()) {
            boolean result = false;
            try {
                Camera.Parameters params = camera.getParameters();
                String mode = params.getFlashMode();

                if (mode != null) {
                    if (mode.equals(Camera.Parameters.FLASH_MODE_TORCH)) {
                        result = true;
                        LogUtil.LogI("CameraModule", "getCameraFlash with ret value : " + result);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
        return false;
    }

    @Override
    public boolean getVideoStabilization() {
        // Returns false when there is no camera or stabilization is unsupported.
        if (IsPreviewing()) {
            boolean result = false;
            try {
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                if (params.isVideoStabilizationSupported()) {
                    result = params.getVideoStabilization();
                    LogUtil.LogI("CameraModule", "getVideoStabilization with ret value : " + result);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
        return false;
    }

    /**
     * Locks auto exposure once per opened camera. exposureLocked is set even when locking is
     * unsupported, so later calls do nothing until openCamera resets it.
     */
    @Override
    public void lockCameraExposure() {
        synchronized (this) {
            if (!IsPreviewing()) {
                return;
            } else if (exposureLocked) {
                return;
            }

            try {
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                if (params.isAutoExposureLockSupported()) {
                    params.setAutoExposureLock(true);
                    camera.setParameters(params);
                }
                exposureLocked = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the position and opens that camera at once, with no configuration or preview;
     * StartPreview opens it again.
     */
    @Override
    public void setCameraPosition(int position) {
        this.cameraPosition = position;
        openCamera(context, position);
    }

    /**
     * Enabling needs torch in the supported list, while disabling writes FLASH_MODE_OFF whenever
     * any flash modes are listed. With no flash list it returns before setting or logging
     * anything.
     */
    @Override
    public void setCameraTorch(boolean enable) {
        synchronized (this) {
            if (!IsPreviewing()) {
                return;
            }

            try {
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                List<String> modes = params.getSupportedFlashModes();
                if (modes == null || (!modes.contains(Camera.Parameters.FLASH_MODE_TORCH) && enable)) return;

                String flashMode = enable ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;

                params.setFlashMode(flashMode);
                camera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            LogUtil.LogI("CameraModule", " setCameraFlash: " + enable);
        }
    }


    @Override
    public void setVideoStabilization(boolean enable) {
        synchronized (this) {
            if (!IsPreviewing()) {
                return;
            }
            try {
                camera.reconnect();
                Camera.Parameters params = camera.getParameters();
                if (params.isVideoStabilizationSupported()) {
                    // Writes parameters only when the requested value differs from the current
                    // one.
                    if (params.getVideoStabilization() != enable) {
                        params.setVideoStabilization(enable);
                        LogUtil.LogI("CameraModule", " setVideoStabilization: " + enable);
                        camera.setParameters(params);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets picture size and JPEG rotation, then captures asynchronously; the JPEG callback later
     * writes the file and reports through OnStats, outside this lock.
     */
    @Override
    public void takePicture(final File file, int width, int height) {
        synchronized (this) {
            if (!IsPreviewing()) {
                return;
            }

            try {

                Camera.Parameters params = camera.getParameters();
                Camera.Size size = choosePictureSize(params, width, height);
                params.setPictureSize(size.width, size.height);
                Camera.CameraInfo info = new Camera.CameraInfo();
                Camera.getCameraInfo(cameraId, info);
                int rotation = deviceOrientation * 90;
                // Rotation adds device pose to the sensor mount for a back camera and subtracts it
                // for a front one. Example: back at 90 with deviceOrientation 0 gives 90; front at
                // 270 with deviceOrientation 1 gives (270-90+360)%360=180.
                params.setRotation(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? (info.orientation - rotation + 360) % 360 : (info.orientation + rotation) % 360);
                camera.setParameters(params);

                // No shutter callback is passed, and the raw callback only logs its byte count.
                camera.takePicture(null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes, Camera camera) {
                        if (bytes != null) {
                            LogUtil.LogD("CameraModule", "got raw " + bytes.length + " bytes");
                        }
                    }
                }, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] bytes, Camera camera) {
                        if (bytes != null) {
                            LogUtil.LogD("CameraModule", "got jpeg " + bytes.length + " bytes");
                        }
                        // Preview is restarted first because taking a picture stops it.
                        CameraModule.this.camera.startPreview();

                        String info = null;
                        String path = file.getPath();
                        // Paths shorter than three characters count as no path and report failure.
                        if (path != null && path.length() >= 3) {
                            // An existing file is deleted first so the JPEG replaces it.
                            if (file.exists()) {
                                file.delete();
                            }

                            try {
                                FileOutputStream fos = new FileOutputStream(file);

                                try {
                                    fos.write(bytes);
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }

                                // Success is judged by the file existing after the write.
                                if (file.exists()) {
                                    info = "{\"take_picture_success\":\"" + file.toString() + "\"}";
                                } else {

                                    info = "{\"take_picture_fail\":\"no write permission or storage is full!\"}";
                                }

                            } catch (FileNotFoundException e) {
                                LogUtil.LogI("CameraModule", e.toString());
                                info = "{\"take_picture_fail\":\"" + e.toString() + "\"}";

                            } catch (IOException e) {
                                LogUtil.LogI("CameraModule", e.toString());
                                info = "{\"take_picture_fail\":\"" + e.toString() + "\"}";
                            }

                        } else {
                            info = "{\"take_picture_fail\":\"path is null!\"}";
                            LogUtil.LogI("CameraModule", "path is null");
                        }
                        if (callback != null) {
                            callback.OnStats(info);
                        }
                    }
                });
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }
}
