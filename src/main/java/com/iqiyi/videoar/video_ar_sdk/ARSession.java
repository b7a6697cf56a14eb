/*
 * Drives a camera-to-screen AR pipeline. initLibrary loads the native libraries, open creates
 * worker threads and configures the DetectionManager, and startPreview connects the camera
 * callback to a two-slot FrameBuffer that a detect thread drains. Each drained frame goes to the
 * app callback, then to detection, then to the render module with the latest detection JSON, and
 * it may post focus commands to the camera thread. The GLSurfaceView renderer from setRenderView
 * draws at up to about 30 frames per second and shares frame counters with the detect path under
 * renderLock. Most settings travel as JSON strings through dispatchCommand, which routes each one
 * by its command prefix.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.iqiyi.iig.shai.detect.DetectionFeature;
import com.iqiyi.iig.shai.detect.DetectionManager;
import com.iqiyi.iig.shai.detect.DetectionMode;
import com.iqiyi.iig.shai.detect.DetectionUtil;
import com.iqiyi.iig.shai.detect.IDetectionCallBack;
import com.iqiyi.iig.shai.detect.bean.DetectionConfig;
import com.iqiyi.videoar.video_ar_sdk.gles.EglCore;
import com.iqiyi.videoar.video_ar_sdk.gles.GPUUtils;
import com.iqiyi.nle_editengine.utils.OffscreenSurface;

import app.restrictions.PermissionChecker2;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle and preview methods such as open, close, startPreview and stopPreview are synchronized
 * on the session. Detection calls hold the detectionManager monitor, and GL work is handed to the
 * renderView thread with queueEvent. Several effect and sprite methods wait on the renderModule
 * monitor for up to 600 ms for a queued GL event, so calling them from the GL thread itself stalls
 * that thread for the whole timeout.
 */
public class ARSession {

    /**
     * Returns true only when the native libraries were loaded. It first reads the kernel release
     * from the os.version property and refuses kernels older than 3.10. It then loads either every
     * path listed in the config JSON's files array with System.load, or the two bundled libraries
     * by name. The outcome is kept in the static libraryLoaded flag, which initSession and isOpen
     * check, so this must succeed before any session is opened.
     */
    public static boolean initLibrary(String config) {
        try {
            String ver = System.getProperty("os.version");
            if (ver != null) {
                // Only the first two dot-separated tokens are parsed. For 4.14.117 this gives
                // major 4 and minor 14. A token such as 19-abc makes parseInt throw; the outer
                // catch absorbs that, so the version check is skipped and loading still proceeds.
                TextUtils.SimpleStringSplitter splitter = new TextUtils.SimpleStringSplitter('.');
                splitter.setString(ver);

                int major = 0;
                int minor = 0;
                if (splitter.hasNext()) {
                    major = Integer.parseInt(splitter.next());
                }
                else {
                    // Thrown only to leave the try block. The catch below prints the trace and
                    // falls through to library loading, so a version string with fewer than two
                    // tokens does not block initialisation.
                    throw new Exception("Invalid os version format " + ver);
                }

                if (splitter.hasNext()) {
                    minor = Integer.parseInt(splitter.next());
                }
                else {
                    throw new Exception("Invalid os version format " + ver);
                }

                // Rejects any major below 3, and major 3 with a minor below 10. Examples: 3.4 and
                // 2.6 fail; 3.10, 3.18 and 4.0 pass.
                if (major <= 3 && (major != 3 || minor < 10)) {
                    Log.e("ARSession", "OS Version is too low for SmileAR, ver: " + major + "." + minor);
                    return false;
                }
            }
            else {
                // A missing property is only logged, and library loading continues.
                Log.e("ARSession", "Can't get os version");
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The config is expected to be an object with a files array whose entries each carry a
        // path, loaded in array order. Bad JSON, a missing files array, a missing path or a
        // failing load all reach the catch, which clears libraryLoaded and returns false.
        if (config != null && !config.isEmpty()) {
            try {
                JSONObject j = new JSONObject(config);
                JSONArray files = j.getJSONArray("files");
                int filesCount = files.length();
                for (int i = 0; i < filesCount; ++i) {
                    JSONObject fileInfo = files.getJSONObject(i);
                    // an entry without a path aborts loading
                    fileInfo.getString("path");

                    if (fileInfo.has("path"))
                        System.load(fileInfo.getString("path"));
                }
                // libraryLoaded is static, so one successful load serves every ARSession instance
                // in the process.
                libraryLoaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
                libraryLoaded = false;
                return false;
            }
        } else {
            try {
                // Without a config, the two bundled libraries are loaded by name with
                // videoar_render first. A failure in either one clears the flag and returns false.
                System.loadLibrary("videoar_render");
                System.loadLibrary("video_ar_sdk");
                libraryLoaded = true;
            } catch (Throwable e) {
                e.printStackTrace();
                libraryLoaded = false;
                return false;
            }
        }
        return true;
    }

    /**
     * Wraps the arguments into a DetectionConfig with VIDEO mode. Passing null features leaves
     * detection unconfigured, because initSession sets up the DetectionManager only when mFeatures
     * is non-null.
     */
    @Deprecated
    public synchronized boolean open(Context context, Set<DetectionFeature> features, String config) {
        LogUtil.LogI(logTag, "AR Session open call, Version: " + getARSDKVersion());
        DetectionConfig detectionConfig = new DetectionConfig();
        detectionConfig.mFeatures = features;
        detectionConfig.mLibraryJson = config;
        detectionConfig.mDetectionMode = DetectionMode.VIDEO;
        return initSession(context, detectionConfig);
    }

    /**
     * Works like the deprecated overload but takes a ready DetectionConfig. A null config, or one
     * without features, opens camera and rendering without any detection setup.
     */
    public synchronized boolean open(Context context, DetectionConfig config) {
        LogUtil.LogI(logTag, "AR Session open call new, Version: " + getARSDKVersion());
        return initSession(context, config);
    }

    /**
     * Both open overloads log this value.
     */
    public static String getARSDKVersion() {
        return "1.0.45.269";
    }

    /**
     * Application hooks. OnGotFrame runs on the detect thread for each dequeued camera frame,
     * before detection; returning false skips detection for that frame and clears
     * lastDetectResult. OnStats receives JSON event strings: face and hand count changes, capture
     * start and stop, errors and, with profiling on, timing values.
     */
    public interface IARCallback {
        boolean OnGotFrame(byte[] bytes, String extraInfo);
        void OnStats(String statsInfo);
    }

    /**
     * toPreviewSize maps each constant to a width and height; for example PreviewPreset_960x540
     * becomes 960 by 540.
     */
    public enum PreviewPresets {
        PreviewPreset_1920x1080,
        PreviewPreset_1280x960,
        PreviewPreset_1280x720,
        PreviewPreset_960x540,
        PreviewPreset_720x540,
        PreviewPreset_720x480,
        PreviewPreset_640x480,
        PreviewPreset_3840x2160,
    }

    /**
     * An inner, non-static class, so each instance is tied to an ARSession. It holds both preset
     * sizes and the cached screen size.
     */
    public class PreviewSize {
        public PreviewSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
        public int width;
        public int height;
    }

    /**
     * setCameraFocusMode sends ordinal(), so Auto goes out as 0, ContinuousAuto as 1, Face as 2
     * and Fixed as 3. Reordering the constants changes what the camera receives. Only Face lets
     * processFrame choose focus points by itself.
     */
    public enum FocusMode {
        Auto,
        ContinuousAuto,
        Face,
        Fixed
    }

    private final String logTag = ARSession.class.getSimpleName();
    /**
     * Read from the detect thread, the GL thread and callers. initSession installs a no-op when
     * none was set, and close sets it back to null.
     */
    private IARCallback callback;
    /**
     * Centre of the first detected face, as fractions of image width and height. processFrame
     * resets it to -1,-1 before each detection, and internalDetectCallback overwrites it only when
     * a face is present, so a frame without faces leaves it negative.
     */
    private PointF faceCenter = new PointF(-1, -1);
    /**
     * Image width and height used for the last face, after any rotation swap. processFrame
     * multiplies faceCenter by it to get a focus point in pixels.
     */
    private PointF previewSize = new PointF(-1, -1);
    private IDetectionCallBack internalDetectCallback = null;
    private IDetectionCallBack detectCallback;
    /**
     * Last face and hand counts seen. A count-change event is sent only when a new result differs
     * from these.
     */
    private int faceCount = 0;
    private int handCount = 0;
    /**
     * ID of the last top face for which a gender attribute was seen; gender events fire once per
     * new ID.
     */
    private int lastFaceId = -1;
    public DetectionManager detectionManager = new DetectionManager();
    /**
     * Base feature set from setDetectFeature. refreshDetectFeatures works on a copy and adds
     * sticker and face-base features to it.
     */
    public Set<DetectionFeature> detectFeatures = null;
    /**
     * Detection parameters passed as JSON to setDetectionFeatures; null or empty becomes an empty
     * object.
     */
    private String detectJson = "{}";
    /**
     * Action id from the last successful sticker reply. A nonzero value adds the features
     * DetectionUtil maps it to; zero adds none.
     */
    public long stickerAction = 0;
    public ArrayList<String> additionalFeatures = new ArrayList<String>();
    /**
     * Raw JSON of the last non-empty detection result, passed to the render module with every
     * processed frame. It is cleared to an empty string when OnGotFrame declines a frame.
     */
    private String lastDetectResult = "{}";
    private long detectTime = 0;
    private long renderTime = 0;
    private static boolean libraryLoaded;
    /**
     * Switched by the enable_profile command. When true, detect_time and render_time stats are
     * sent through OnStats.
     */
    private boolean enableProfile = false;
    /**
     * Written every 60 drawn frames by updateFpsStats while holding renderLock; zero until the
     * first window completes.
     */
    private float fps;
    private float cameraFps;
    private float detectFps;
    /**
     * Start time of the current measuring window and the number of frames drawn in it; only the GL
     * thread touches these.
     */
    private long fpsWindowStart;
    private int frameCounter;
    /**
     * Guards renderFrameCount and detectFrameCount, which the camera callback, the detect thread
     * and the GL thread all update.
     */
    private Object renderLock = new Object();

    private RenderModule renderModule = new RenderModule();
    private ICamera camera = new CameraModule();
    /**
     * Camera mode passed to camera.StartPreview. loadEffectContent compares it with the mode an
     * effect asks for and restarts preview when they differ; disableEffectContent brings it back
     * to 0.
     */
    private int cameraMode = 0;
    private VideoRecorder captureModule = new VideoRecorder();
    private Context context = null;
    private GLSurfaceView renderView = null;

    /**
     * Base for every derived directory. initSession fills it from the app's external files
     * directory when it is still null, so a custom root must be set before open.
     */
    private String rootDirectory = null;
    private String effectDirectory = null;
    private String filterDirectory = null;
    /**
     * Empty until setWhitenLutPath runs; initSession sends whatever it holds.
     */
    private String whitenLutPath = "";
    private String modelDirectory = null;
    private String spriteDirectory = null;
    private String audioCachePath = null;
    private String renderResourceDirectory = null;
    private String captureFilePath = null;
    /**
     * While this is true, close releases the native detect module and closes the DetectionManager
     * after stopping the detect thread.
     */
    private boolean releaseDetectOnClose = true;

    /**
     * Follows the result of initSession and is cleared by close. The detect handler, onDrawFrame
     * and most public methods check it first.
     */
    private AtomicBoolean opened = new AtomicBoolean(false);
    /**
     * True only after camera.StartPreview succeeds on the queue thread; the camera callback drops
     * frames while it is false.
     */
    private AtomicBoolean previewing = new AtomicBoolean(false);
    /**
     * Set by pausePreview and cleared by resumePreview. Both the camera callback and onDrawFrame
     * skip work while it is set.
     */
    private AtomicBoolean paused = new AtomicBoolean(false);
    /**
     * Set by resumePreview when preview cannot restart yet. The next onSurfaceChanged consumes it
     * and restarts preview if preview had been running.
     */
    private AtomicBoolean surfaceReady = new AtomicBoolean(false);
    private int detectCount = 0;
    /**
     * Face is the default, so automatic focus on faces stays active until another mode is chosen.
     */
    private FocusMode focusMode = FocusMode.Face;
    /**
     * Number of processed frames between automatic focus requests. With 20, a request goes out on
     * every twentieth frame within a given branch of processFrame.
     */
    private static int interestInterval = 20;
    private int interestFrameCount = 0;
    private boolean focusLocked = false;

    /**
     * Tracks whether a drawable surface exists. It is set on surface creation and in
     * onSurfaceChanged, and cleared on surface destruction. While it is false, onDrawFrame draws
     * nothing and resumePreview defers restarting preview.
     */
    private boolean previewWanted = false;

    /**
     * setRenderView adds this to the render view's holder, and close removes it.
     */
    private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.LogI(logTag, "surfaceCreated");
            previewWanted = true;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.LogI(logTag, "surfaceChanged");
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtil.LogI(logTag, "surfaceDestroyed");
            previewWanted = false;
        }
    };

    /**
     * Frame size used to normalise face rectangles. It defaults to portrait 720 by 1280 and is
     * replaced from the camera's display size after each successful preview start.
     */
    private int frameWidth = 720, frameHeight = 1280;
    /**
     * Size last passed to initializeGl, which is the render view's size at surface creation; zero
     * before that.
     */
    private int videoWidth = 0, videoHeight = 0;
    /**
     * Last preset handed to startPreviewInternal, stored on the queue thread. resumePreview,
     * onSurfaceChanged and effect camera-mode switches reuse it.
     */
    private PreviewPresets previewPreset = PreviewPresets.PreviewPreset_1280x720;
    /**
     * For example, PreviewPreset_3840x2160 yields width 3840 and height 2160. startPreviewInternal
     * later passes the height before the width to the camera.
     */
    private PreviewSize toPreviewSize(PreviewPresets preset) {
        switch (preset) {
            case PreviewPreset_1280x720:
                return new PreviewSize(1280, 720);
            case PreviewPreset_1280x960:
                return new PreviewSize(1280, 960);
            case PreviewPreset_1920x1080:
                return new PreviewSize(1920, 1080);
            case PreviewPreset_3840x2160:
                return new PreviewSize(3840, 2160);
            case PreviewPreset_640x480:
                return new PreviewSize(640, 480);
            case PreviewPreset_720x480:
                return new PreviewSize(720, 480);
            case PreviewPreset_720x540:
                return new PreviewSize(720, 540);
            case PreviewPreset_960x540:
                return new PreviewSize(960, 540);
            default:
                return new PreviewSize(1280, 720);
        }
    }

    /**
     * Frames since the last centre-of-screen focus request in processFrame's no-face branch.
     */
    private int centerFrameCount = 0;
    /**
     * Runs camera stop calls and the focus commands posted from processFrame. initSession creates
     * it once and close quits it.
     */
    private HandlerThread cameraThread = null;
    private Handler cameraHandler = null;
    /**
     * Drains frameBuffer. startDetectThread creates it lazily, and it is replaced after
     * releaseDetectThread.
     */
    private HandlerThread detectThread = null;
    private Handler detectHandler = null;
    /**
     * Main-thread handler that onSurfaceChanged uses to restart preview off the GL thread.
     */
    private Handler mainHandler = null;
    /**
     * Serialises preview starts, effect loading and layer operations, so the 600 ms waits on GL
     * events block this thread rather than the caller.
     */
    private HandlerThread queueThread = null;
    private Handler queueHandler = null;
    /**
     * Monitor for the done-flag handshake in disableEffectContent.
     */
    private Object stickerLock = new Object();

    private FrameBuffer frameBuffer = new FrameBuffer();
    /**
     * Double buffer that hands camera frames from the camera callback to the detect thread.
     * pushFrame always writes the slot other than readIndex, so the frame the reader holds is not
     * overwritten. Repeated pushes without a read overwrite the same slot, keeping only the newest
     * frame. Both methods lock the buffer.
     */
    public class FrameBuffer {
        private FrameBuffer() {
            frames[0] = null;
            frames[1] = null;
            readIndex = 0;
            sequence = 0;
        }

        /**
         * One slot: the copied pixel bytes, the camera's info string, and the sequence number of
         * the push that filled it, which stays -1 until the slot is first written.
         */
        public class Frame {
            public ByteBuffer data = null;
            public String info = "";
            public int sequence = -1;
        }

        /**
         * readIndex names the slot last returned by acquireFrame; sequence is the number the next
         * push will stamp.
         */
        public Frame[] frames = new Frame[2];
        public int readIndex = 0;
        public int sequence = 0;

        /**
         * Copies the bytes, so the camera may reuse its array after the call. The ByteBuffer is
         * reallocated only when the frame length changes. Example: with readIndex 0, three pushes
         * in a row all land in slot 1 with sequences 0, 1 and 2, and the reader later sees only
         * sequence 2.
         */
        public synchronized void pushFrame(byte[] buffer, String info) {
            int writeIndex = (readIndex + 1) % frames.length;
            if (frames[writeIndex] == null) {
                frames[writeIndex] = new Frame();
            }
            frames[writeIndex].info = info;
            frames[writeIndex].sequence = sequence;

            if (frames[writeIndex].data == null || frames[writeIndex].data.capacity() != buffer.length) {
                frames[writeIndex].data = ByteBuffer.allocate(buffer.length);
            }
            // Rewinding before put makes the copy start at position 0. Capacity equals the length,
            // so the buffer is filled exactly.
            frames[writeIndex].data.rewind();
            frames[writeIndex].data.put(buffer);
            sequence += 1;
        }

        // returns the newer buffered frame, or null when no newer frame is available
        public synchronized Frame acquireFrame() {
            // The other slot is taken when nothing has been read yet or when it holds a newer
            // sequence. Example: slot 0 was read with sequence 4 and slot 1 was pushed with 5, so
            // slot 1 is returned. With no further push, slot 0 still holds 4, which is older than
            // 5, so null comes back and the same frame is not processed twice.
            int candidateIndex = (readIndex + 1) % frames.length;
            if (frames[readIndex] == null || frames[candidateIndex] == null || frames[readIndex].sequence < frames[candidateIndex].sequence) {
                if (frames[candidateIndex] == null)
                    return null;
                readIndex = candidateIndex;
                // Resets the position for readers that use it; processFrame reads the backing
                // array directly.
                frames[readIndex].data.rewind();
                return frames[readIndex];
            }
            return null;
        }
    }

    /**
     * Last scale mode accepted by setDisplayScaleMode, which takes only 0 to 2.
     */
    private int displayScaleMode = 2;
    /**
     * 0.5625 equals 9/16. getClipAspectRatio returns it until setClipAspectRatio stores another
     * value.
     */
    private double clipAspectRatio = 0.5625;
    /**
     * Path of the last loaded effect. close disables it, startPreview reloads it after the camera
     * restarts, and disableEffectContent sets it back to null.
     */
    private String currentEffect = null;
    private boolean capturing = false;
    /**
     * Display size, computed on first use once a context exists and kept afterwards.
     */
    private PreviewSize gScreenSize = null;
    /**
     * Camera frames and detected frames counted between fps windows, guarded by renderLock.
     */
    private int renderFrameCount = 0;
    private int detectFrameCount = 0;

    public ARSession() {
    }

    /**
     * Runs in a fixed order: library check, context and default root, long-lived threads, camera,
     * render module and capture support, optional detection setup, render directory and LUT
     * commands, default callback, detection result parser, detect thread. Each thread is created
     * only when its field is null, so reopening after close recreates the camera and queue threads
     * that close quit. Returns false at once when initLibrary has not succeeded.
     */
    private boolean initSession(Context context, DetectionConfig config) {
        if (libraryLoaded == false) {
            Log.e(logTag, "Library not load! Call initLibrary first!");
            return false;
        }

        this.context = context;
        if (rootDirectory == null) {
            rootDirectory = this.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "qyar";
        }

        if (cameraThread == null) {
            cameraThread = new HandlerThread("CameraHandlerThread");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
        }

        if (mainHandler == null) {
            mainHandler = new Handler(this.context.getMainLooper());
        }

        if (queueThread == null) {
            queueThread = new HandlerThread("QueueHandlerThread");
            queueThread.start();
            queueHandler = new Handler(queueThread.getLooper());
        }

        // A short-circuit chain. When camera.Open fails, renderModule.a(context) and the capture
        // check are not attempted and result stays false, yet the rest of setup still runs.
        boolean result = camera.Open(context);
        result = result && renderModule.a(context);
        result = result && captureModule.isSupported();

        if (config != null && config.mFeatures != null) {
            // Configured while holding its monitor, the same lock that processFrame and
            // processImage hold around Detect. initLibrary and Open come before the mode, model
            // directory and features, and detection is enabled last.
            synchronized (detectionManager) {
                detectionManager.initLibrary(config.mLibraryJson);
                detectionManager.Open(context);
                detectionManager.setDetectionMode(config.mDetectionMode);
                detectionManager.setModelDir(getModelDirectoryPath());
                detectionManager.setDetectionFeatures(config.mFeatures);
                detectionManager.enable(true);
            }

            // The native side gets the same model directory as the DetectionManager.
            initNativeDetectModule(context, getModelDirectoryPath());
        }
        // These settings are pushed as render commands only here. Directories changed later
        // through the setters are not resent until the next open.
        setFilterFileDirectory(getFilterDirectoryPath());

        // Sends the stored whitenLutPath, which is empty unless setWhitenLutPath ran earlier.
        applyWhitenLutPath(getWhitenLutPath());

        setRenderResourceDirectory(getRenderResourceDirectoryPath());
        // A default that accepts every frame, so processFrame still runs detection when the app
        // has not set a callback. A callback set before open is kept.
        if (callback == null) {
            callback = new IARCallback() {
                @Override
                public boolean OnGotFrame(byte[] bytes, String extraInfo) {
                    return true;
                }

                @Override
                public void OnStats(String statsInfo) {

                }
            };
        }

        // Parses each detection result on the thread that runs Detect. It updates faceCenter and
        // previewSize from the first face, sends gender and count-change events, and stores the
        // raw JSON in lastDetectResult for the render module. startPreviewInternal registers it;
        // pausePreview and stopPreview remove it.
        internalDetectCallback = new IDetectionCallBack() {
            @Override
            public boolean OnDetect(String s) {
                int degree = camera.GetCameraDisplayOrientation();
                int imageWidth = frameWidth;
                int imageHeight = frameHeight;
                // A display orientation of 90 or 270 swaps the dimensions used for normalising.
                // Example: a 720 by 1280 frame at 90 degrees gives imageWidth 1280 and imageHeight
                // 720.
                if (degree == 90 || degree == 270) {
                    imageWidth = frameHeight;
                    imageHeight = frameWidth;
                }

                // An empty result returns false before any state changes, so lastDetectResult
                // keeps the previous result.
                if (TextUtils.isEmpty(s)) {
                    return false;
                }

                try {
                    JSONObject detectResult = new JSONObject(s);
                    if (detectResult.has("faces")) {
                        JSONArray faces = detectResult.getJSONArray("faces");
                        if (faces.length() > 0) {
                            JSONObject topFace = faces.getJSONObject(0);
                            double score = topFace.getDouble("score");
                            int id = topFace.getInt("ID");
                            JSONObject rect = topFace.getJSONObject("rect");
                            int l = rect.getInt("l");
                            int r = rect.getInt("r");
                            int t = rect.getInt("t");
                            int b = rect.getInt("b");
                            // Rect centre as fractions of the image. Example: l 200 and r 520 on a
                            // 720-wide image give 360 / 720 = 0.5; t 400 and b 880 on a 1280-high
                            // image give 640 / 1280 = 0.5, the image centre.
                            faceCenter.x = ((l + r) / 2.0f / imageWidth);
                            faceCenter.y = ((b + t) / 2.0f / imageHeight);

                            previewSize.x = imageWidth;
                            previewSize.y = imageHeight;

                            // lastFaceId is updated as soon as a gender is present, even when age
                            // is not above 0 and no event is sent, so that ID is not reported
                            // later. A missing age throws, and the catch below absorbs it.
                            if (topFace.has("attribute") && id != lastFaceId) {
                                if (topFace.getJSONObject("attribute").has("gender")) {
                                    int gender = topFace.getJSONObject("attribute").getInt("gender");
                                    double age = topFace.getJSONObject("attribute").getDouble("age");
                                    if (callback != null && age > 0.0) {
                                        String stats = "{\"detect_event\":\"gender_changes\",\"gender\":[";
                                        stats += gender;
                                        stats += "],\"id\":[";
                                        stats += id;
                                        stats += "]}";
                                        callback.OnStats(stats);
                                    }
                                    lastFaceId = id;
                                }
                            }
                        }
                        // Counted only when a faces array is present; an absent key leaves
                        // faceCount unchanged. Example: going from 1 face to 0 sends
                        // last_face_count 1 and current_face_count 0.
                        int currentFaceCount = faces.length();
                        if (currentFaceCount != faceCount) {
                            if (callback != null) {
                                String stats = "{\"detect_event\":\"face_count_changes\",\"last_face_count\":";
                                stats += faceCount;
                                stats += ",\"current_face_count\":";
                                stats += currentFaceCount;
                                stats += "}";
                                callback.OnStats(stats);
                            }
                        }
                        faceCount = currentFaceCount;
                    }
                    // Hands follow the same change-event rule as faces.
                    if (detectResult.has("hands")) {
                        JSONArray hands = detectResult.getJSONArray("hands");
                        int currentHandCount = hands.length();
                        if (currentHandCount != handCount) {
                            if (callback != null) {
                                String stats = "{\"detect_event\":\"hand_count_changes\",\"last_hand_count\":";
                                stats += handCount;
                                stats += ",\"current_hand_count\":";
                                stats += currentHandCount;
                                stats += "}";
                                callback.OnStats(stats);
                            }
                        }
                        handCount = currentHandCount;
                    }
                } catch (Exception e) {
                    // A malformed field stops parsing at that point, but the raw string is still
                    // stored and true is returned.
                    e.printStackTrace();
                }

                lastDetectResult = s;
                return true;
            }
        };


        // startDetectThread returns true on both of its paths, so the outcome rests on the camera,
        // render and capture checks.
        boolean open = startDetectThread() && result;
        opened.set(open);
        // Resends any cache path set before open, since setAudioFileCachePath forwards it only
        // while isOpen is true.
        setAudioFileCachePath(audioCachePath);
        LogUtil.LogI(logTag, "AR Session open ret value is " + open);
        return open;
    }

    /**
     * Tears down in this order: capture, effect, preview, camera and its thread, detect thread and
     * detection, recorder, then GL state on the GL thread, the view hookup, callbacks and finally
     * the queue thread. opened is cleared before the GL wait, so the detect handler and
     * onDrawFrame stop doing work.
     */
    public synchronized void close() {
        LogUtil.LogI(logTag, "AR session close call");

        if (capturing) {
            stopCapture();
        }

        if (currentEffect != null) {
            disableEffectContent();
        }

        if (previewing.get()) {
            stopPreview();
        }

        camera.Close();
        if (cameraThread != null) {
            cameraThread.quit();
            cameraThread = null;
        }

        {
            // Quitting the looper drops frame messages still queued for detection before detection
            // is released.
            releaseDetectThread();

            if (releaseDetectOnClose) {
                synchronized (detectionManager) {
                    releaseNativeDetectModule();
                    detectionManager.Close();
                }
            }
        }

        captureModule.release();
        context = null;
        opened.set(false);

        if (renderView != null) {

            // GL teardown has to run on the view's GL thread, so it is queued there while the
            // caller waits on the renderModule monitor. The 600 ms bound keeps close from hanging
            // if the GL thread does not run the event.
            renderView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    LogUtil.LogD(logTag, "uninitGL start");
                    uninitializeGl();
                    synchronized (renderModule) {
                        renderModule.notifyAll();
                    }
                    LogUtil.LogD(logTag, "uninitGL finished");
                }
            });

            LogUtil.LogD(logTag, "uninitGL wait start");
            synchronized (renderModule) {
                try {
                    renderModule.wait(600);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            LogUtil.LogD(logTag, "uninitGL wait finished");
            // The view is paused and detached only after the GL wait, giving the queued teardown a
            // chance to run first.
            renderView.onPause();
            renderView.getHolder().removeCallback(surfaceCallback);
            renderView = null;
        }

        renderModule.a();
        callback = null;
        // Both detection callbacks are removed while holding the detectionManager monitor,
        // matching how they were registered.
        synchronized (detectionManager) {
            if (internalDetectCallback != null) {
                detectionManager.unregisterCallback(internalDetectCallback);
            }
            internalDetectCallback = null;

            if (detectCallback != null) {
                detectionManager.unregisterCallback(detectCallback);
            }
            detectCallback = null;
        }
        // Quit last, after the steps above that post work to it.
        if (queueThread != null) {
            queueThread.quit();
            queueThread = null;
        }
        LogUtil.LogI(logTag, "AR session closed");
    }

    /**
     * True only when the static library flag and this session's opened flag are both set.
     */
    public boolean isOpen() {
        return libraryLoaded && opened.get();
    }

    /**
     * Stops drawing and the camera but keeps opened and previewing, so resumePreview can restart
     * with the same preset. Removing internalDetectCallback stops face state updates while paused.
     * The camera stop is posted to the camera thread only when the session is open, because
     * cameraHandler exists only after open.
     */
    public synchronized void pausePreview() {
        LogUtil.LogI(logTag, "pausePreview call");
        if (renderView != null) {
            renderView.onPause();
        }

        if (renderModule != null) {
            renderModule.e();
        }

        synchronized (detectionManager) {
            detectionManager.unregisterCallback(internalDetectCallback);
        }
        if (opened.get()) {
            cameraHandler.post(new Runnable() {
                @Override
                public void run() {
                    camera.SetCallback(null);
                    camera.StopPreview();
                }
            });
        }
        // Set last; the camera callback and onDrawFrame both check it.
        paused.set(true);
    }

    /**
     * Clears paused before resuming the view, so onDrawFrame draws again. When the surface is gone
     * or preview was not running, it only sets surfaceReady and returns true, leaving any restart
     * to onSurfaceChanged. Otherwise preview restarts now with the last preset.
     */
    public synchronized boolean resumePreview() {
        LogUtil.LogI(logTag, "resumePreview call");

        paused.set(false);
        if (renderView != null) {
            renderView.onResume();
        }

        if (renderModule != null) {
            renderModule.f();
        }

        if (!previewWanted || !previewing.get()) {
            surfaceReady.set(true);
            return true;
        }
        LogUtil.LogI(logTag, "resumePreview startPreview");
        return startPreview(previewPreset);
    }

    /**
     * Sends the filter folder as filter_file_directory and returns the render module's reply
     * string.
     */
    private String setFilterFileDirectory(String path) {
        JSONObject command = new JSONObject();
        try {
            command.put("filter_file_directory", path);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ret = dispatchCommand("rm_set_filter_file_directory", command.toString());
        LogUtil.LogI(logTag, "setFilterFileDirectory with retvalue :" + ret);
        return ret;
    }

    /**
     * Called from onSurfaceCreated with the view's size. It uninitialises first, so each surface
     * creation starts from a torn-down state, and it records the size later returned by
     * getVideoWidth and getVideoHeight.
     */
    private String initializeGl(int width, int height) {
        uninitializeGl();
        LogUtil.LogI(logTag, "initializeGl call w " + width + " h " + height);
        JSONObject command = new JSONObject();
        try {
            command.put("w", width);
            command.put("h", height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_initialize_gl", command.toString());
        LogUtil.LogI(logTag, "initializeGl with retvalue : " + ret);
        videoWidth = width;
        videoHeight = height;
        return ret;
    }

    /**
     * Called only from GL-thread code in this class: from initializeGl in onSurfaceCreated, and
     * from the event that close queues.
     */
    private void uninitializeGl() {
        LogUtil.LogI(logTag , "uninitializeGl call");
        String ret = dispatchCommand("rm_uninitialize_gl", "{}");
        LogUtil.LogI(logTag , "uninitializeGl with retvalue : " + ret);
    }

    /**
     * Sends the resource folder as render_resource_directory and returns the reply.
     */
    private String setRenderResourceDirectory(String path) {
        JSONObject command = new JSONObject();
        try {
            command.put("render_resource_directory", path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_set_render_resource_directory", command.toString());
        LogUtil.LogI(logTag, "setRenderResourceDirectory " + path + " with retvalue :" + ret);
        return ret;
    }

    /**
     * Only stored here. It reaches the detector on the next refreshDetectFeatures, which runs
     * through setDetectFeature, an effect change or disableEffectContent.
     */
    public void setDetectJson(String detectJson) {
        this.detectJson = detectJson;
    }

    /**
     * Routes by prefix: cm_ goes to the camera, rm_ to the render module and cp_ to the recorder's
     * buildPath. Prefix checks are case-sensitive. Two exact names, matched case-insensitively,
     * are handled here: dt_change_detect_action feeds checkStickerAction, and enable_profile
     * toggles profiling. Anything unmatched returns an empty JSON object. Example: rm_set_filter
     * goes to renderModule.a, and its reply is returned.
     */
    private String dispatchCommand(String command, String parameters) {
        if (command.startsWith("cm_") && camera != null) {
            return camera.Command(command, parameters);
        }
        if (command.startsWith("rm_") && renderModule != null) {
            return renderModule.a(command, parameters);
        }
        if (command.startsWith("cp_") && captureModule != null) {
            return captureModule.buildPath(command, parameters);
        }
        if (command.equalsIgnoreCase("dt_change_detect_action")) {
            boolean [] result = {false};
            checkStickerAction(parameters, result);
            return "{}";
        }
        // A missing enable key yields false, so {} turns profiling off.
        if (command.equalsIgnoreCase("enable_profile")) {
            try {
                JSONObject properties = new JSONObject(parameters);
                enableProfile = properties.optBoolean("enable");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return "{}";
    }

    /**
     * Public entry to dispatchCommand that logs the call first; the onSurfaceChanged resize also
     * goes through it.
     */
    public String command(String command, String parameters) {
        {
            if (command != null) {
                LogUtil.LogD(logTag, "command " + command + " : " + (parameters == null ? "null" : parameters));
            } else {
                LogUtil.LogE(logTag, "command called with null string");
            }
        }

        return dispatchCommand(command, parameters);
    }

    /**
     * Each new texture frame calls renderModule.c() and asks the view to draw. The listener runs
     * on the thread the SurfaceTexture delivers its callbacks on.
     */
    private void registerFrameListener(SurfaceTexture textureView) {
        textureView.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                if (renderModule != null) {
                    renderModule.c();
                }
                if (renderView != null) {
                    renderView.requestRender();
                }
            }
        });
    }

    /**
     * Applies a sticker reply, where only result 1 counts as success. On success it sets result[0]
     * true, takes sticker_action (or resets it to 0 when absent), replaces additionalFeatures, and
     * refreshes detection features when something changed. Example: the reply {"result":1} with
     * stickerAction 5 resets it to 0 and refreshes; the same reply when it was already 0 refreshes
     * nothing. A reply that is not JSON leaves result[0] at the caller's value.
     */
    private void checkStickerAction(final String data, final boolean[] result) {
        try {
            JSONObject jsonData = new JSONObject(data);
            if (jsonData.has("result") && jsonData.getInt("result") == 1) {
                boolean isRefresh = true;
                result[0] = true;
                if (jsonData.has("sticker_action")) {
                    stickerAction = jsonData.optLong("sticker_action", 0);
                    isRefresh = true;
                } else {
                    isRefresh = stickerAction != 0;
                    stickerAction = 0;
                }

                if (jsonData.has("additional_feature")) {
                    JSONArray additionalFeature = jsonData.optJSONArray("additional_feature");
                    additionalFeatures.clear();
                    for (int i = 0; i < additionalFeature.length(); ++i) {
                        String feature = additionalFeature.optString(i);
                        if (feature != null) {
                            additionalFeatures.add(feature);
                        }
                    }
                    isRefresh = true;
                } else {
                    additionalFeatures.clear();
                }

                if (isRefresh) {
                    refreshDetectFeatures();
                    LogUtil.LogI(logTag, "dt_change_detect_action with ret value : " + data);
                }

                return;
            }
            // Reached when result is missing or is not 1.
            result[0] = false;
            LogUtil.LogE(logTag, "checkStickerAction failed! " + data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the detector feature set from a copy of detectFeatures, plus the features for
     * stickerAction and QYAR_HUMAN_FACE_BASE, which is added in every case. Example:
     * detectFeatures null and stickerAction 0 give just the face base. With a detect thread, the
     * change is posted at the front of its queue so it runs before pending frame messages, using
     * copies of additionalFeatures and detectJson taken now, and true returns at once. Otherwise
     * it runs here and returns the manager's result.
     */
    private boolean refreshDetectFeatures() {
        boolean result;
        Set<DetectionFeature> tmpFeatures = detectFeatures == null ? new HashSet<DetectionFeature>() : new HashSet<>(detectFeatures);

        if (stickerAction != 0) {
            tmpFeatures.addAll(DetectionUtil.getFeatureFromActionId(stickerAction));
        }
        tmpFeatures.add(DetectionFeature.QYAR_HUMAN_FACE_BASE);

        if (detectHandler != null) {
            final Set<DetectionFeature> features = tmpFeatures;
            final ArrayList<String> features_addition  = new ArrayList<String>(additionalFeatures);
            final String paramters = detectJson;
            detectHandler.postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    setDetectFeatures(features, features_addition, paramters);
                }
            });
            result = true;
        } else {
            result = setDetectFeatures(tmpFeatures, additionalFeatures, detectJson);
        }
        return result;
    }

    /**
     * Runs while holding the detectionManager monitor, so it cannot interleave with Detect.
     * Invalid parameter JSON makes the result false, yet the manager is still enabled afterwards.
     */
    private boolean setDetectFeatures(Set<DetectionFeature> features, ArrayList<String> additional_features, String parameters) {
        boolean result = false;
        LogUtil.LogD(logTag, "_setDetectionFeatures " + features);
        synchronized (detectionManager) {
            try {
                if (parameters == null || parameters.isEmpty()) {
                    parameters = "{}";
                }
                result = detectionManager.setDetectionFeatures(features, additional_features,new JSONObject(parameters));
            } catch (JSONException e) {
                e.printStackTrace();
                result = false;
            }

            detectionManager.enable(true);
        }
        LogUtil.LogD(logTag, "_setDetectionFeatures " + features + " end ");
        return result;
    }

    /**
     * Rejects calls when the session is not open, when there is no render view, or when the path
     * is null. The work goes to the queue thread, which queues the add on the GL thread and waits
     * there up to 600 ms for a notify. The reply passes through checkStickerAction, so detection
     * features follow the new layer.
     */
    public boolean addEffectLayer(final int index, final String path) {
        if (!opened.get() || renderView == null || path == null) {
            LogUtil.LogE(logTag, "addEffectLayer param error :" + index + " " + (path == null ? "N/A" : path));
            return false;
        }
        LogUtil.LogI(logTag, "addEffectLayer :" + index + " " + path);
        final boolean[] result = {false};
        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                renderView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject command = new JSONObject();
                        try {
                            command.put("index", index);
                            command.put("path", path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String ret = renderModule.a("add_layer_effect", command.toString());
                        checkStickerAction(ret, result);
                        synchronized (renderModule) {
                            renderModule.notifyAll();
                        }
                    }
                });
                synchronized (renderModule) {
                    try {
                        renderModule.wait(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return result[0];
    }

    /**
     * Intensity must lie between 0 and 100 inclusive; a value such as 101 or -1 is logged and
     * dropped. Uses the same queue-then-GL handshake as addEffectLayer.
     */
    public void setEffectLayerIntensity(final int index, final int intensity) {
        if (!opened.get() || renderView == null || intensity < 0 || intensity > 100) {
            LogUtil.LogI(logTag, "setEffectLayerIntensity param error :" + index + " " + intensity);
            return;
        }
        LogUtil.LogI(logTag, "setEffectLayerIntensity :" + index + " " + intensity);
        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                renderView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject command = new JSONObject();
                        try {
                            command.put("index", index);
                            command.put("intensity", intensity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        renderModule.a("set_layer_intensity", command.toString());
                        synchronized (renderModule) {
                            renderModule.notifyAll();
                        }
                    }
                });
                synchronized (renderModule) {
                    try {
                        renderModule.wait(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs the query on the GL thread and waits on the caller thread for up to 600 ms. The reply's
     * result field is the intensity; a missing field, a bad reply or an event that has not
     * finished yet leaves 0. Unlike the layer setters, it checks only for a render view, not for
     * opened.
     */
    public int getEffectLayerIntensity(final int index) {
        if (renderView == null) {
            return 0;
        }
        LogUtil.LogI(logTag, "getEffectLayerIntensity :" + index);
        final int[] intensity = {0};
        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject command = new JSONObject();
                try {
                    command.put("index", index);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String ret = renderModule.a("get_layer_intensity", command.toString());
                try {
                    JSONObject jsonData = new JSONObject(ret);
                    intensity[0] = jsonData.has("result") ? jsonData.getInt("result") : 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });
        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return intensity[0];
    }

    /**
     * Sends set_layer_effect with only the layer index and passes the reply through
     * checkStickerAction, using the same queue-then-GL handshake as addEffectLayer.
     */
    public void removeEffectLayer(final int index) {
        if (!opened.get() || renderView == null) {
            return;
        }
        LogUtil.LogI(logTag, "removeEffectLayer :" + index);
        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                renderView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject command = new JSONObject();
                        try {
                            command.put("index", index);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        String ret = renderModule.a("set_layer_effect", command.toString());
                        boolean[] result = {false};
                        checkStickerAction(ret, result);
                        synchronized (renderModule) {
                            renderModule.notifyAll();
                        }
                    }
                });
                synchronized (renderModule) {
                    try {
                        renderModule.wait(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Wraps the parameters, layer index and command name into one send_effect_command request,
     * handled on the GL thread. An empty command, a closed session or a missing view returns an
     * empty string.
     */
    public String sendEffectLayerCommand(final int index, final String command, final String parameters) {
        if (!opened.get() || renderView == null || command.isEmpty()) {
            LogUtil.LogI(logTag, "sendEffectLayerCommand param error :" + index + " " + command);
            return "";
        }
        LogUtil.LogI(logTag, "sendEffectLayerCommand :" + index + " " + command + " " + parameters);
        final String[] result = {""};
        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                renderView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("para", parameters);
                            obj.put("layer", index);
                            obj.put("command", command);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        result[0] = renderModule.a("send_effect_command", obj.toString());
                        synchronized (renderModule) {
                            renderModule.notifyAll();
                        }
                    }
                });
                synchronized (renderModule) {
                    try {
                        renderModule.wait(600);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        return result[0];
    }

    /**
     * Loads an effect and waits up to 600 ms for the queued sticker change.
     */
    public synchronized boolean changeEffectContent(String path) {
        LogUtil.LogI(logTag, "changeEffectContent call: " + path);
        if (!opened.get()) {
            return false;
        }

        return loadEffectContent(path, true);
    }

    /**
     * Unlike the 600 ms waits elsewhere, the queue thread here loops on a done flag under
     * stickerLock with no timeout. It stays blocked until the GL event has disabled the sticker,
     * cleared the additional features and refreshed detection, and only then is currentEffect
     * cleared. If an effect had switched the camera mode, preview restarts in mode 0 without
     * reloading; that restart is also posted to the queue thread, so it runs after the disable.
     */
    public synchronized void disableEffectContent() {
        LogUtil.LogI(logTag, "disableEffectContent call");
        if (!opened.get() || renderView == null) {
            return;
        }

        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                final String[] result = new String[1];
                final boolean[] done = {false};
                renderView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        result[0] = dispatchCommand("rm_disable_sticker", "{}");
                        additionalFeatures.clear();
                        refreshDetectFeatures();
                        LogUtil.LogI(logTag, "rm_disable_sticker with ret value : " + result[0]);
                        synchronized (stickerLock) {
                            done[0] = true;
                            stickerLock.notifyAll();
                        }
                    }
                });
                synchronized (stickerLock) {
                    try {
                        while (!done[0]) {
                            stickerLock.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                currentEffect = null;
                LogUtil.LogI(logTag, "disableEffectContent with ret value : " + result[0]);
            }
        });

        if (cameraMode != 0) {
            startPreviewInternal(previewPreset, 0, false);
        }
    }

    /**
     * First asks the render module which camera mode the effect needs, and restarts preview when
     * that differs from cameraMode. Then, on the queue thread, it sends the raw path with
     * rm_change_sticker, refreshes features, applies the reply and records currentEffect. needWait
     * is false when this is called from the queue thread, where waiting would block on a task
     * queued behind the caller.
     */
    private synchronized boolean loadEffectContent(final String file, boolean needWait) {
        if (renderView == null)
            return false;

        // sync camera mode
        JSONObject cmd = new JSONObject();
        try {
            cmd.put("zip_path", file);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String ret1 = dispatchCommand("rm_get_arcamera", cmd.toString());

        try {
            JSONObject obj = new JSONObject(ret1);
            // A reply without arcamera means mode 0. Example: with current mode 0 and an effect
            // reporting 1, preview restarts in mode 1, with clearCamera false so the effect is not
            // reloaded from inside this call.
            int newCameraMode = obj.has("arcamera") ? obj.getInt("arcamera") : 0;
            LogUtil.LogI(logTag, "pre get arcamera " + newCameraMode + " file " + file);
            if (newCameraMode != cameraMode) {
                startPreviewInternal(previewPreset, newCameraMode, false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // result starts true, and only checkStickerAction lowers it. done lets the waiter skip
        // waiting when the task has already finished.
        final boolean[] result = {true};
        final boolean[] done = {false};
        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                String ret = dispatchCommand("rm_change_sticker", file);
                refreshDetectFeatures();
                checkStickerAction(ret, result);
                currentEffect = file;
                LogUtil.LogI(logTag, "loadEffectContent with " + file + " ret value : " + ret);
                synchronized (result) {
                    done[0] = true;
                    result.notifyAll();
                }
            }
        });
        // Waits at most 600 ms, then returns whatever result[0] holds at that moment.
        if (needWait) {
            synchronized (result) {
                try {
                    if (!done[0]) {
                        result.wait(600);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (detectionManager) {
            detectionManager.getFeature();
        }
        LogUtil.LogI(logTag, "changeEffectContent with ret value : " + result[0]);
        return result[0];
    }

    /**
     * Requires an open session with a previewing camera; otherwise a take_picture_fail event is
     * sent. The capture call runs later on the GL thread, and this method returns without waiting.
     */
    public synchronized void takePicture(final File file) {
        if (!opened.get() || !camera.IsPreviewing()) {
            LogUtil.LogE(logTag, "camera is not previewing, please start preview first");
            if (callback != null) {
                callback.OnStats("{\"take_picture_fail\":\"camera is not previewing, please start preview first!\"}");
            }
            return;
        }

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderModule.a(file);
            }
        });
    }

    /**
     * Same guard as takePicture; the camera handles the requested size directly.
     */
    public synchronized void takeHighResolutionPicture(final File file, int width, int height) {
        if (!opened.get() || !camera.IsPreviewing()) {
            LogUtil.LogE(logTag, "camera is not previewing, please start preview first");
            if (callback != null) {
                callback.OnStats("{\"take_picture_fail\":\"camera is not previewing, please start preview first!\"}");
            }
            return;
        }
        camera.takePicture(file, width, height);
    }

    /**
     * Runs detection and rendering on one bitmap, synchronously on the caller's thread. A
     * temporary callback captures the detection JSON, the bitmap's pixels are detected with a
     * fixed info string, and null is returned when Detect reports failure. The result, with width
     * and height added, goes to rm_update_face_point, then the options in paramsJson are applied
     * and the image is rendered. Afterwards show points, smooth skin and the filter are reset,
     * while whiten, slim-face and enlarge-eye levels set here stay in effect.
     */
    public Bitmap processImage(Bitmap bitmap, String paramsJson) {
        if (!opened.get()) {
            return  null;
        }

        final String [] ret = {null};

        IDetectionCallBack callBack = new IDetectionCallBack() {
            public boolean OnDetect(String s) {
                ret[0] = s;
                return false;
            }
        };

        synchronized (detectionManager) {
            detectionManager.registerCallback(callBack);
        }

        // Height times rowBytes is the size copyPixelsToBuffer needs. Example: a bitmap 50 rows
        // high with 400 row bytes needs 20000 bytes.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getHeight() * bitmap.getRowBytes());
        bitmap.copyPixelsToBuffer(buffer);

        byte[] data = buffer.array();
        boolean detected = false;
        synchronized (detectionManager) {
            // Detect and unregister run within one hold of the detectionManager monitor, so
            // detection on the detect thread cannot interleave between them.
            detected = detectionManager.Detect(data, "{\"w\":" + bitmap.getWidth()
                    + ", \"h\":" + bitmap.getHeight() + ", \"orientation\":0, \"sensorX\":0, \"sensorY\":10, \"sensorZ\":0, \"formatType\":1, " +
                    "\"camera_orientation\":0, \"front\":0}");
            detectionManager.unregisterCallback(callBack);
        }

        if (!detected) {
            return null;
        }

        String detectInfo = ret[0];
        try {
            JSONObject tmp = new JSONObject(detectInfo);
            tmp.put("width", bitmap.getWidth());
            tmp.put("height", bitmap.getHeight());
            detectInfo = tmp.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        dispatchCommand("rm_update_face_point", detectInfo);
        LogUtil.LogD(logTag, detectInfo);

        JSONObject params;
        try {
            // print face points
            params = new JSONObject(paramsJson);
            if (params.has("showPoints") && params.getBoolean("showPoints")) {
                JSONObject showPointParams = new JSONObject();
                showPointParams.put("enable", 1);
                dispatchCommand("rm_enable_show_points", showPointParams.toString());
            }

            if (params.has("smoothSkinLevel")) {
                setSmoothSkinLevel(params.getInt("smoothSkinLevel"));
            }

            if (params.has("whitenLevel")) {
                setWhitenLevel(params.getInt("whitenLevel"));
            }
            if (params.has("filter")) {
                String image = params.getString("filter");
                setDisplayFilter(image);
            }

            if (params.has("slimFaceLevel")) {
                setSlimFaceLevel(params.getInt("slimFaceLevel"));
            }

            if (params.has("enlargeEyeLevel")) {
                setEnlargeEyeLevel(params.getInt("enlargeEyeLevel"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Renders from the same bytes that were detected, with the same paramsJson.
        Bitmap resultBitmap = renderModule.a(data, bitmap.getWidth(), bitmap.getHeight(), paramsJson);
        params = new JSONObject();

        try {
            params.put("enable", 0);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        dispatchCommand("rm_enable_show_points", params.toString());
        setSmoothSkinLevel(0);
        setDisplayFilter(null);
        return resultBitmap;
    }

    /**
     * A null name becomes empty before rm_set_effect is sent.
     */
    public void setFrameEffect(String effectName) {
        if (effectName == null) {
            effectName = "";
        }
        JSONObject params = new JSONObject();
        try {
            params.put("name", effectName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_set_effect", params.toString());
        LogUtil.LogI(logTag, "setEffect with retValue : " + ret);
    }

    /**
     * A null name becomes an empty path, which processImage uses to clear the filter afterwards.
     */
    public void setDisplayFilter(String filterName) {
        if (filterName == null) {
            filterName = "";
        }

        JSONObject params = new JSONObject();
        try {
            params.put("path", filterName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_set_filter", params.toString());
        LogUtil.LogI(logTag, "setDisplayFilter with retvalue : " + ret);
    }

    /**
     * Sends two filter paths together with a percent value; null paths become empty strings.
     */
    public void setDisplayFilter(String leftFilter, String rightFilter, int percent) {
        if (leftFilter == null) {
            leftFilter = "";
        }

        if (rightFilter == null) {
            rightFilter = "";
        }

        JSONObject params = new JSONObject();
        try {
            params.put("path_one", leftFilter);
            params.put("path_theOther", rightFilter);
            params.put("percent", percent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_set_filter_ex", params.toString());
        LogUtil.LogI(logTag, "setDisplayFilterEx with retvalue : " + ret);
    }

    /**
     * Sent as filter_intensity; no range is checked here.
     */
    public void setFilterIntensity(int intensity) {
        JSONObject params = new JSONObject();
        try {
            params.put("filter_intensity", intensity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_filter_intensity", params.toString());
    }

    /**
     * Getters of this kind send their key with an empty or placeholder value and read the integer
     * back under the same key. A missing key or an unparsable reply gives 0.
     */
    public int getFilterIntensity() {
        JSONObject params = new JSONObject();
        try {
            params.put("filter_intensity", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_filter_intensity", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("filter_intensity")) {
                intensity = jsonObject.getInt("filter_intensity");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    public void setSmoothSkinLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("smooth_skin_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_smooth_skin_level", params.toString());
    }

    /**
     * Same query pattern as getFilterIntensity, under smooth_skin_level.
     */
    public int getSmoothSkinLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("smooth_skin_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_smooth_skin_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("smooth_skin_level")) {
                intensity = jsonObject.getInt("smooth_skin_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * The face detail levels share one command, and the key in the JSON selects which level
     * changes.
     */
    public void setReduceEyePouchLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("reduce_eye_pouch_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_face_detail_level", params.toString());
    }

    /**
     * Reads back from the shared face detail command under reduce_eye_pouch_level; 0 when absent.
     */
    public int getReduceEyePouchLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("reduce_eye_pouch_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_face_detail_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("reduce_eye_pouch_level")) {
                intensity = jsonObject.getInt("reduce_eye_pouch_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Same shared face detail command, keyed by reduce_nasolabial_bolds_level.
     */
    public void setReduceNasolabialFoldsLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("reduce_nasolabial_bolds_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_face_detail_level", params.toString());
    }

    /**
     * Reads back under reduce_nasolabial_bolds_level, the same key the setter uses; 0 when absent.
     */
    public int getReduceNasolabialFoldsLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("reduce_nasolabial_bolds_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_face_detail_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("reduce_nasolabial_bolds_level")) {
                intensity = jsonObject.getInt("reduce_nasolabial_bolds_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Same shared face detail command, keyed by eye_clarity_level.
     */
    public void setEyeClarityLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("eye_clarity_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_face_detail_level", params.toString());
    }

    /**
     * Reads back under eye_clarity_level; 0 when absent.
     */
    public int getEyeClarityLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("eye_clarity_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_face_detail_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("eye_clarity_level")) {
                intensity = jsonObject.getInt("eye_clarity_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Sent as whiten_level through its own command.
     */
    public void setWhitenLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("whiten_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_whiten_level", params.toString());
    }

    /**
     * Reads whiten_level back; 0 when absent.
     */
    public int getWhitenLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("whiten_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_whiten_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("whiten_level")) {
                intensity = jsonObject.getInt("whiten_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * The JSON carries the whitenLutPath field, so the field must hold the wanted path before this
     * runs.
     */
    private String applyWhitenLutPath(String path) {
        JSONObject params = new JSONObject();
        try {
            params.put("lut_path", whitenLutPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_set_whiten_lut_path", params.toString());
        LogUtil.LogI(logTag, "rm_set_whiten_lut_path with retvalue :" + ret);
        return ret;
    }

    /**
     * The field is set first, then the command is sent, because applyWhitenLutPath reads the
     * field.
     */
    public void setWhitenLutPath(String path) {
        whitenLutPath = path;
        applyWhitenLutPath(path);
    }

    public String getWhitenLutPath()  {
        return whitenLutPath;
    }

    /**
     * Frames drawn per second over the last 60-frame window.
     */
    public synchronized float getFPS() {
        return fps;
    }

    /**
     * Camera frames per second over the same window, computed from renderFrameCount.
     */
    public synchronized float getCameraFPS() {
        return cameraFps;
    }

    /**
     * Processed detect frames per second over the same window.
     */
    public synchronized float getDetectFPS() {
        return detectFps;
    }

    /**
     * level is put as null, which org.json treats as removing the key, so the request is an empty
     * object. The reply's level is read as a double, and 0 is returned when it is absent or
     * unparsable.
     */
    public float getCameraZoomLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("level", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("cm_set_zoom_level", params.toString());
        float level = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            level = (float)jsonObject.getDouble("level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    /**
     * Sends the level through the same camera command the getter uses.
     */
    public synchronized void setCameraZoomLevel(float level) {
        JSONObject params = new JSONObject();
        try {
            params.put("level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("cm_set_zoom_level", params.toString());
    }

    public FocusMode getCameraFocusMode() {
        return focusMode;
    }

    /**
     * Sends the mode ordinal, the point and the screen size; focusMode is stored whatever the
     * camera replies. Before open, getScreenSize returns null; the resulting exception is caught,
     * and width and height are left out of the request.
     */
    public synchronized void setCameraFocusMode(FocusMode mode, int x, int y) {
        JSONObject params = new JSONObject();
        try {
            params.put("mode", mode.ordinal());
            params.put("x", x);
            params.put("y", y);
            PreviewSize size = getScreenSize();
            params.put("width", size.width);
            params.put("height", size.height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        focusMode = mode;
        String ret = dispatchCommand("cm_set_focus_mode", params.toString());
        LogUtil.LogI(logTag, "setCameraFocusMode " + params.toString() + " with ret value : " + ret);
    }

    /**
     * Moving focusMode away from Face stops processFrame from issuing its own focus points.
     */
    public synchronized void activeCameraContinuousAuto() {
        String ret = dispatchCommand("cm_active_continuous_auto", new JSONObject().toString());
        focusMode = FocusMode.ContinuousAuto;
    }

    /**
     * Sets an exposure-and-focus point in screen coordinates and moves focusMode to
     * ContinuousAuto, so processFrame's face-driven requests no longer override the chosen point.
     */
    public synchronized void activeCameraInterestPoint(int x, int y) {
        JSONObject params = new JSONObject();
        try {
            params.put("x", x);
            params.put("y", y);
            PreviewSize size = getScreenSize();
            params.put("width", size.width);
            params.put("height", size.height);
            params.put("exposure", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        focusMode = FocusMode.ContinuousAuto;
        String ret = dispatchCommand("cm_set_interest_point", params.toString());
        LogUtil.LogI(logTag, "activeCameraInterestPont with ret value : " + ret);
    }

    /**
     * Camera accessors delegate directly while holding the session monitor.
     */
    public synchronized int getCameraPosition() {
        return camera.GetCameraPosition();
    }
    public synchronized void setCameraPosition(int pos) {
        camera.setCameraPosition(pos);
    }

    public synchronized boolean getCameraTorch() {
        return camera.getCameraTorch();
    }
    public synchronized void setCameraTorch(boolean enable) {
        camera.setCameraTorch(enable);
    }

    public synchronized boolean getVideoStabilization() { return camera.getVideoStabilization(); }
    public synchronized void setVideoStabilization(boolean enable) { camera.setVideoStabilization(enable); }

    /**
     * Reads GL_RENDERER through a throwaway 1 by 1 offscreen EGL surface made current on the
     * calling thread, so it works without a render view. The surface is released before its EGL
     * core.
     */
    public float getSuitableRenderRate() {
        EglCore eglCore = new EglCore();
        OffscreenSurface surface = new OffscreenSurface(eglCore, 1, 1);
        surface.makeCurrent();
        float renderRate = GPUUtils.getSuitableRenderRate(GLES20.glGetString(GLES20.GL_RENDERER));
        surface.release();
        eglCore.release();
        return renderRate;
    }

    public GLSurfaceView getRenderView() {
        return renderView;
    }
    /**
     * Configures the view for OpenGL ES 2 with 8-bit RGBA and no depth or stencil, keeps the EGL
     * context across pause, and installs the renderer and continuous rendering before storing the
     * view. GLSurfaceView requires the context version and config chooser to be set before
     * setRenderer. The effect, sprite and capture methods use renderView, so call this first.
     */
    public void setRenderView(final GLSurfaceView view) {
        view.getHolder().addCallback(surfaceCallback);
        LogUtil.LogI(logTag, "setRenderView call");
        view.setEGLContextClientVersion(2);
        view.setEGLConfigChooser(8, 8, 8, 8, 0, 0);
        view.setPreserveEGLContextOnPause(true);
        view.setRenderer(new GLSurfaceView.Renderer() {
            // Timestamp of the last drawn frame, used by the roughly 30 fps throttle.
            private long lastFrameTime = System.currentTimeMillis();
            // Logs the GL strings, then initialises native GL at the view's current size on this
            // GL thread.
            @Override
            public void onSurfaceCreated(final GL10 gl, EGLConfig config) {
                LogUtil.LogI(logTag, "onSurfaceCreated");
                String extensions = gl.glGetString(GL10.GL_EXTENSIONS);
                LogUtil.LogI(logTag, "GL_EXTENSIONS: " + extensions);
                String renderer = gl.glGetString(GL10.GL_RENDERER);
                LogUtil.LogI(logTag, "GL_RENDERER: " + renderer);
                String vendor = gl.glGetString(GL10.GL_VENDOR);
                LogUtil.LogI(logTag, "GL_VENDOR: " + vendor);
                String version = gl.glGetString(GL10.GL_VERSION);
                LogUtil.LogI(logTag, "GL_VERSION: " + version);
                String shaderVersion = gl.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION);
                LogUtil.LogI(logTag, "GL_SHADING_LANGUAGE_VERSION: " + shaderVersion);
                initializeGl(renderView.getWidth(), renderView.getHeight());
            }

            // Resizes native GL and marks the surface usable. If resumePreview deferred a restart
            // while preview was running, it restarts preview through the main handler rather than
            // on the GL thread. The flag is cleared either way.
            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                LogUtil.LogI(logTag, "onSurfaceChanged");
                command("rm_resize_gl", "{\"w\"=" + width + ",\"h\"=" + height + "}");
                previewWanted = true;

                if (surfaceReady.get()) {
                    if (previewing.get()) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.LogI(logTag, "onSurfaceChanged startPreview");
                                startPreview(previewPreset);
                            }
                        });
                    }
                    surfaceReady.set(false);
                }
            }

            // Draws nothing while the session is closed, paused or without a surface; otherwise it
            // throttles, updates stats and calls the render module.
            @Override
            public void onDrawFrame(GL10 gl) {
                if (!opened.get() || paused.get() || !previewWanted) {
                    return;
                }

                // limit drawing to about 30 frames per second
                long elapsed = System.currentTimeMillis() - lastFrameTime;
                // 1000 / 30 is the integer 33 ms. Example: 10 ms since the last frame means a 23
                // ms sleep; 40 ms means no sleep.
                if (elapsed < 1000 / 30) {
                    try {
                        Thread.sleep(1000 / 30 - elapsed);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // lastFrameTime is taken after the sleep, so renderTime below covers only the
                // stats update and the render module call.
                lastFrameTime = System.currentTimeMillis();
                updateFpsStats();
                pauseRenderModule();

                renderTime = System.currentTimeMillis() - lastFrameTime;

                if (enableProfile && callback != null) {
                    callback.OnStats("{\"render_time\":" + renderTime + "}");
                }
            }

        });
        // Continuous mode calls onDrawFrame repeatedly, and the sleep above caps the rate.
        view.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
        LogUtil.LogI(logTag, "setRenderView ret");
        renderView = view;
    }

    public String getRootDirectoryPath() {
        return rootDirectory;
    }
    public void setRootDirectoryPath(String path) {
        rootDirectory = path;
    }

    /**
     * Each directory getter returns its override, or else the root plus a fixed subfolder.
     * Example: root /data/x gives /data/x/effect. The filter, model and render resource
     * directories are read during open, so set them before open.
     */
    public String getEffectDirectoryPath() {
        return effectDirectory == null ? getRootDirectoryPath() + File.separator + "effect" : effectDirectory;
    }
    public void setEffectDirectoryPath(String path) {
        effectDirectory = path;
    }

    public String getFilterDirectoryPath() {
        return  filterDirectory == null ? getRootDirectoryPath() + File.separator + "filter" : filterDirectory;
    }
    public void setFilterDirectoryPath(String path) {
        filterDirectory = path;
    }

    public String getModelDirectoryPath() {
        return  modelDirectory == null ? getRootDirectoryPath() + File.separator + "model" : modelDirectory;
    }
    public void setModelDirectoryPath(String modelDir) {
        this.modelDirectory = modelDir;
    }

    public String getRenderResourceDirectoryPath() {
        return  renderResourceDirectory == null ? getRootDirectoryPath() + File.separator + "render_resource" : renderResourceDirectory;
    }
    public void setRenderResourceDirectoryPath(String path) {
        renderResourceDirectory = path;
    }

    /**
     * Has no setter, so it is always derived from the root.
     */
    public String getSpriteDirectoryPath() {
        return spriteDirectory == null ? getRootDirectoryPath() + File.separator + "sprite" : spriteDirectory;
    }

    /**
     * Sends an empty parameter string. Success means the reply has result 1; an unparsable reply
     * gives false.
     */
    public synchronized boolean switchCamera() {
        LogUtil.LogI(logTag, "switchCamera call");
        String ret = dispatchCommand("cm_switch_camera", "");
        boolean result = false;
        try {
            JSONObject jsonRet = new JSONObject(ret);
            result = jsonRet.getInt("result") == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.LogI(logTag, "switchCamera with ret value : " + ret);
        return result;
    }

    /**
     * The public start uses camera mode 0 and reloads the current effect afterwards.
     */
    public synchronized boolean startPreview(PreviewPresets preset) {
        return startPreviewInternal(preset, 0, true);
    }

    /**
     * Checks run on the caller thread: the session must be open, the camera permission must be
     * granted when a context exists, and renderModule.b() must return a texture. The camera
     * restart itself is posted to the queue thread, so true means the work was queued; a failed
     * camera start there leaves previewing false. With clearCamera true, a reload of the current
     * effect is also queued behind it.
     */
    private synchronized boolean startPreviewInternal(final PreviewPresets preset, final int controlCameraMode, boolean clearCamera) {
        if (!opened.get())
            return false;

        PreviewSize size = toPreviewSize(preset);
        int width = size.width;
        int height = size.height;
        LogUtil.LogI(logTag, "startPreview [preset " + preset + "] [w " + width +" / h " + height + "] call");

        if (context != null && PermissionChecker2.checkCurrentPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            LogUtil.LogE(logTag, "No Camera permission!");
            if (callback != null) {
                callback.OnStats("{\"preview_error\":\"No Camera permission!\"}");
            }
            return false;
        }
        final SurfaceTexture texture = renderModule.b();

        if (texture == null) {
            LogUtil.LogI(logTag, "GetPreviewTexture failed ,because the return surfaceTexture is null");
            return false;
        }

        LogUtil.LogI(logTag, "startPreview change cameraMode " + controlCameraMode);
        this.cameraMode = controlCameraMode;

        // Cleared before the restart, so the camera callback drops frames until the new preview is
        // up.
        previewing.set(false);

        synchronized (detectionManager) {
            detectionManager.unregisterCallback(internalDetectCallback);
            detectionManager.registerCallback(internalDetectCallback);
        }

        queueHandler.post(new Runnable() {
            @Override
            public void run() {
                previewPreset = preset;
                // The old callback is detached before stopping, so no frame from the previous
                // preview reaches the buffer.
                camera.SetCallback(null);
                camera.StopPreview();
                registerFrameListener(texture);
                camera.SetCallback(new ICamera.ICameraCallback() {
                    @Override
                    public void OnCameraData(byte[] data, String parameters) {
                        // Runs for each camera frame; frames are ignored unless preview is marked
                        // running and not paused.
                        if (!previewing.get() || paused.get())
                            return;

                        synchronized (renderLock) {
                            renderFrameCount++;
                        }

                        {
                            // Recreates the detect thread if it was released. Each frame is copied
                            // into frameBuffer and announced with message 1234. Surplus messages
                            // are harmless, because processFrame returns when no newer frame
                            // exists.
                            if (!startDetectThread()) {
                                return;
                            } else {
                                frameBuffer.pushFrame(data, parameters);
                                detectHandler.sendMessage(detectHandler.obtainMessage(1234));
                            }
                        }
                    }
                });
                renderModule.c();
                // Height and width are passed in that order; for the 1280x720 preset the camera
                // gets 720, then 1280.
                if (camera.StartPreview(texture, controlCameraMode, toPreviewSize(preset).height, toPreviewSize(preset).width)) {
                    updateCameraInfo();
                    // Display width becomes frameHeight and display height becomes frameWidth;
                    // non-positive values fall back to the 720 by 1280 defaults.
                    frameHeight = camera.GetDisplayWidth();
                    frameWidth = camera.GetDisplayHeight();

                    if (frameWidth <= 0) {
                        frameWidth = 720;
                    }
                    if (frameHeight <= 0) {
                        frameHeight = 1280;
                    }

                    // Set only after a successful start, which lets the callback begin feeding
                    // frames.
                    previewing.set(true);
                    LogUtil.LogI(logTag, "startPreview w " + frameWidth + " h " + frameHeight);

                    renderModule.a(preset, toPreviewSize(preset).width, toPreviewSize(preset).height);
                }
            }
        });

        // Queued behind the preview task, so the effect is reloaded after the camera has
        // restarted. needWait is false because it runs on the queue thread.
        if (clearCamera && currentEffect != null) {
            queueHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadEffectContent(currentEffect, false);
                }
            });
        }
        LogUtil.LogI(logTag, "StartPreview returned");
        return true;
    }

    /**
     * Removes the detection parser, posts the camera stop to the camera thread, and marks preview
     * stopped at once, so the callback drops frames before the camera actually stops.
     */
    public synchronized void stopPreview() {
        LogUtil.LogI(logTag, "stopPreview call");
        if (!opened.get()) {
            return;
        }

        synchronized (detectionManager) {
            detectionManager.unregisterCallback(internalDetectCallback);
        }
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                camera.SetCallback(null);
                camera.StopPreview();
            }
        });
        previewing.set(false);
        LogUtil.LogI(logTag, "stopPreview ret");
    }

    /**
     * Validates state and path, splits the path into folder and name, starts the recorder, routes
     * its stats, hands the recorder to the render module, and finally queues rm_start_capture on
     * the GL thread. The full path is stored first, even on failure, so later capture_error and
     * capture_complete events can name it. Audio is turned off, rather than failing, when
     * RECORD_AUDIO is not granted.
     */
    public boolean startCapture(String file, boolean recordAudio, float timeMultiplier, int bitRate, int width, int height, int rotation,
                                                int frameRate, boolean isAllKeyFrame, String backgroundMusicAudioPath, int audioGain, boolean concatenateAudioStream) {
        LogUtil.LogI(logTag, "startCapture " + file + " recordAudio " + recordAudio + " speed " + timeMultiplier + " bitrate " + bitRate +
                " w " + width + " h " + height + " rot " + rotation + " fps " + frameRate + " allKeyframe " + isAllKeyFrame +
                " audioFile " + backgroundMusicAudioPath + " scaleMode " + audioGain);

        captureFilePath = file;
        if (!opened.get() || capturing) {
            LogUtil.LogI(logTag, "startCapture failed. with the  _is_open :" + opened.get() + " _isCapturing : " + capturing);
            if (callback != null) {
                callback.OnStats("{\"capture_error\":\"" + file + "\"}");
            }
            return false;
        }

        if (context != null && PermissionChecker2.checkCurrentPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            LogUtil.LogE(logTag, "No record audio permission, no audio!");
            recordAudio = false;
        }

        // The file name must be non-empty. Example: /sdcard/a/v.mp4 splits into /sdcard/a and
        // v.mp4. /sdcard/a/ is rejected, and so is v.mp4, which has no separator.
        int sepIndex = file.lastIndexOf(File.separator);
        int strLength = file.length();

        if (sepIndex < 0 || sepIndex >= strLength - 1) {
            LogUtil.LogI(logTag, "startCapture failed. with the  sep :" + sepIndex);
            if (callback != null) {
                callback.OnStats("{\"capture_error\":\"" + file + "\"}");
            }
            return false;
        }

        String captureFileName = file.substring(sepIndex + 1, strLength);
        // This local shadows the field, which keeps the full path.
        String captureFilePath = file.substring(0, sepIndex);

        // isAllKeyFrame is passed as 0 when true and as 1 when false.
        if (!captureModule.startRecording(captureFilePath, captureFileName, width, height, bitRate, rotation, timeMultiplier, recordAudio, frameRate,
                                     isAllKeyFrame ? 0 : 1, backgroundMusicAudioPath, audioGain, concatenateAudioStream))
        {
            if (callback != null) {
                callback.OnStats("{\"capture_error\":\"" + file + "\"}");
            }
            return false;
        }

        // Recorder stats other than audio levels reach the app callback when one is set.
        captureModule.setStatsListener(new VideoRecorder.StatsListener() {
            @Override
            public void OnStats(String stats) {
                if (stats.contains("audio_level")) {
                    // audio level events are forwarded to the render module
                    renderModule.a("rm_lua_user_event", stats);
                }
                else if (callback != null)
                    callback.OnStats(stats);
            }
        });

        // The render module gets the frame rate, -1L and the recorder before capturing is flagged;
        // rm_start_capture is queued last.
        renderModule.a(frameRate);
        renderModule.a(-1L);
        renderModule.a(captureModule);

        capturing = true;

        if (callback != null) {
            callback.OnStats("{\"capture_started\":\"" + file + "\"}");
        }

        LogUtil.LogI(logTag, "startCapture finished");

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderModule.a("rm_start_capture", "{}");
            }
        });

        return true;
    }

    /**
     * Without an active capture, it reports capture_error for the last path and returns false.
     * Otherwise it queues rm_stop_capture on the GL thread, stops the encoder on the caller
     * thread, drops the stats listener and reports capture_complete.
     */
    public boolean stopCapture() {
        LogUtil.LogI(logTag, "stopCapture");

        if (!capturing) {
            if (callback != null && captureFilePath != null) {
                callback.OnStats("{\"capture_error\":\"" + captureFilePath + "\"}");
            }
            return false;
        }

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                renderModule.a("rm_stop_capture", "{}");
            }
        });

        captureModule.stopEncoder();
        captureModule.setStatsListener(null);

        capturing = false;

        if (callback != null && captureFilePath != null) {
            callback.OnStats("{\"capture_complete\":\"" + captureFilePath + "\"}");
        }
        LogUtil.LogI(logTag, "stopCapture end");
        return true;
    }

    /**
     * Only modes 0, 1 and 2 are accepted; any other value is ignored without sending anything. The
     * mode is stored after the command is sent.
     */
    public void setDisplayScaleMode(int mode) {
        if (mode > 2 || mode < 0) {
            return;
        }

        JSONObject params = new JSONObject();
        try {
            params.put("mode", mode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.LogI(logTag, "setDisplayScaleMode call : " + mode);
        String ret = dispatchCommand("rm_set_scale_mode", params.toString());
        LogUtil.LogI(logTag, "setDisplayScaleMode with ret value : " + ret);
        displayScaleMode = mode;
    }

    public int getDisplayScaleMode() {
        return displayScaleMode;
    }

    /**
     * No range check is made, and the ratio is stored after sending.
     */
    public void setClipAspectRatio(double ratio) {
        JSONObject params = new JSONObject();
        try {
            params.put("aspect_ratio", ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.LogI(logTag, "setClipAspectRatio call : " + ratio);
        String ret = dispatchCommand("rm_set_aspect_ratio", params.toString());
        LogUtil.LogI(logTag, "setClipAspectRatio with ret value : " + ret);
        clipAspectRatio = ratio;
    }

    public double getClipAspectRatio() {
        return clipAspectRatio;
    }

    /**
     * Sent as camera_render_ratio; nothing is stored locally.
     */
    public void setCameraRenderRatio(float ratio) {
        JSONObject params = new JSONObject();
        try {
            params.put("camera_render_ratio", ratio);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_camera_render_ratio", params.toString());
        LogUtil.LogI(logTag, "setCameraRenderRatio :" + ratio + " and the ret values is: " + ret);
    }

    /**
     * Keeps a copy of the set, or null to clear the base set. refreshDetectFeatures still adds the
     * face base feature.
     */
    public boolean setDetectFeature(Set<DetectionFeature> features) {
        detectFeatures = features == null ? null : new HashSet<DetectionFeature>(features);
        LogUtil.LogI(logTag, "setDetectFeature " + features);
        boolean result = refreshDetectFeatures();
        LogUtil.LogI(logTag, "setDetectFeature " + features + " end ");
        return result;
    }

    /**
     * The distortion levels share one command, and the key picks the level.
     */
    public void setEnlargeEyeLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("enlarge_eye_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * Reads enlarge_eye_level back from the distortion query; 0 when absent.
     */
    public int getEnlargeEyeLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("enlarge_eye_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("enlarge_eye_level")) {
                intensity = jsonObject.getInt("enlarge_eye_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Shared distortion command, keyed by stretch_mouth_level.
     */
    public void setStretchMouthLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_mouth_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * The query uses the key name as its own value. The result is read under the same key, and 0
     * when absent.
     */
    public int getStretchMouthLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_mouth_level", "stretch_mouth_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("stretch_mouth_level")) {
                intensity = jsonObject.getInt("stretch_mouth_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }
    public void setLengthenNoseLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("lengthen_nose_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * Same query pattern, under lengthen_nose_level.
     */
    public int getLengthenNoseLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("lengthen_nose_level", "lengthen_nose_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("lengthen_nose_level")) {
                intensity = jsonObject.getInt("lengthen_nose_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }
    public void setStretchForeheadLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_forehead_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * Same query pattern, under stretch_forehead_level.
     */
    public int getStretchForeheadLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_forehead_level", "stretch_forehead_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("stretch_forehead_level")) {
                intensity = jsonObject.getInt("stretch_forehead_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    public void setStretchChinLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_chin_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * Same query pattern, under stretch_chin_level.
     */
    public int getStretchChinLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("stretch_chin_level", "stretch_chin_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("stretch_chin_level")) {
                intensity = jsonObject.getInt("stretch_chin_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }
    /**
     * Shared distortion command, keyed by slim_face_level.
     */
    public void setSlimFaceLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("slim_face_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    public int getSlimFaceLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("slim_face_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("slim_face_level")) {
                intensity = jsonObject.getInt("slim_face_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Global clarity has its own command and key, separate from the distortion levels.
     */
    public void setGlobalClarityLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("clarity_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_global_clarity_level", params.toString());
    }

    public int getGlobalClarityLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("clarity_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_global_clarity_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("clarity_level")) {
                intensity = jsonObject.getInt("clarity_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Shared distortion command, keyed by reduce_cheekbones_level.
     */
    public void setReduceCheekbonesLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("reduce_cheekbones_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    public int getReduceCheekbonesLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("reduce_cheekbones_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("reduce_cheekbones_level")) {
                intensity = jsonObject.getInt("reduce_cheekbones_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    public void setNarrowNoseLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("narrow_nose_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    public int getNarrowNoseLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("narrow_nose_level", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("narrow_nose_level")) {
                intensity = jsonObject.getInt("narrow_nose_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    public void setSlantCanthusLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("slant_canthus_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * Same query pattern, under slant_canthus_level.
     */
    public int getSlantCanthusLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("slant_canthus_level", "slant_canthus_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("slant_canthus_level")) {
                intensity = jsonObject.getInt("slant_canthus_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    public void setCutFaceLevel(int level) {
        JSONObject params = new JSONObject();
        try {
            params.put("cut_face_level", level);
        } catch (Exception e) {
            e.printStackTrace();
        }
        dispatchCommand("rm_set_distortion_level", params.toString());
    }

    /**
     * Same query pattern, under cut_face_level.
     */
    public int getCutFaceLevel() {
        JSONObject params = new JSONObject();
        try {
            params.put("cut_face_level", "cut_face_level");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = dispatchCommand("rm_get_distortion_level", params.toString());
        int intensity = 0;
        try {
            JSONObject jsonObject = new JSONObject(ret);
            if(jsonObject.has("cut_face_level")) {
                intensity = jsonObject.getInt("cut_face_level");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intensity;
    }

    /**
     * Applies one level to Java logging, the native library and the DetectionManager.
     */
    public void setLogLevel(int level) {
        LogUtil.setLogLevel(level);
        nativeSetLogLevel(level);
        detectionManager.setLogLevel(level);
    }

    /**
     * initSession keeps a callback set before open. Setting null later silences events, and
     * processFrame then runs detection on every frame.
     */
    public void SetCallback(IARCallback callback) {
        this.callback = callback;
    }

    /**
     * Swaps the app's detection callback under the detectionManager monitor: the previous one is
     * unregistered, and the new one is registered when non-null. close unregisters it.
     */
    public void SetDetectCallback(final IDetectionCallBack detectionCallback) {
        synchronized (detectionManager) {
            IDetectionCallBack cb = this.detectCallback;
            if (this.detectCallback != null) {
                this.detectionManager.unregisterCallback(cb);
            }

            if (detectionCallback != null) {
                detectionManager.registerCallback(detectionCallback);
            }
        }

        this.detectCallback = detectionCallback;
    }

    public DetectionManager getDetectionManager() {
        return detectionManager;
    }

    /**
     * The path is stored every time but forwarded only while the session is open; initSession
     * resends the stored path.
     */
    public void setAudioFileCachePath(String path) {
        audioCachePath = path;
        if (isOpen()) {
            renderModule.a("rm_set_audio_cache_path", "{\"audio_cache_path\":\"" + path + "\"}");
        }
    }

    /**
     * Size passed to initializeGl at surface creation; 0 before then.
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Calls the render module directly on the caller's thread, unlike addSprite and removeSprite,
     * which go through the GL thread. Returns 0 when frame_count is missing.
     */
    public int getSpriteFrameCount(int index) {
        int[] ret = {0};

        JSONObject params = new JSONObject();

        try {
            params.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String s = renderModule.a("get_sprite_frame_count", params.toString());

        try {
            JSONObject jsonObject = new JSONObject(s);
            if (jsonObject.has("frame_count")) {
                ret[0] = jsonObject.getInt("frame_count");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret[0];
    }

    /**
     * A direct render module call carrying the index and fps.
     */
    public void setSpriteFPS(int index, float fps) {
        JSONObject params = new JSONObject();

        try {

            params.put("index", index);
            params.put("fps", fps);
        } catch (Exception e) {
            e.printStackTrace();
        }

        renderModule.a("set_sprite_fps", params.toString());
    }

    public void setSpriteLoop(int index, boolean loop) {
        JSONObject params = new JSONObject();

        try {
            params.put("index", index);
            params.put("loop", loop);
        } catch (Exception e) {
            e.printStackTrace();
        }

        renderModule.a("set_sprite_loop", params.toString());
    }

    /**
     * A null region is ignored; the four edges are sent as given.
     */
    public void setSpriteRegion(int index, RectF region) {

        if (region == null )
            return;


        JSONObject params = new JSONObject();

        try {
            params.put("index", index);
            params.put("left", region.left);
            params.put("top", region.top);
            params.put("right", region.right);
            params.put("bottom", region.bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }

        renderModule.a("set_sprite_region", params.toString());
    }

    /**
     * True only when the reply's has_sprite equals 1.
     */
    public boolean hasSprite(int index) {

        boolean[] ret = {false};

        JSONObject params = new JSONObject();

        try {

            params.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String s = renderModule.a("has_sprite", params.toString());

        try {
            JSONObject jsonObject = new JSONObject(s);

            if (jsonObject.has("has_sprite")) {
                ret[0] = jsonObject.getInt("has_sprite") == 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret[0];
    }

    /**
     * Queues the add on the GL thread and waits on the renderModule monitor for up to 600 ms. It
     * needs only a render view, not an open session.
     */
    public void addSprite(final int index, final String resource) {

        if (renderView == null)
            return;

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();

                try {
                    params.put("index", index);
                    params.put("path", resource);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                renderModule.a("add_sprite", params.toString());

                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });

        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses the same GL handshake as addSprite.
     */
    public void removeSprite(final int index) {
        if (renderView == null)
            return;

        renderView.queueEvent(new Runnable() {
            @Override
            public void run() {
                JSONObject params = new JSONObject();

                try {
                    params.put("index", index);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                renderModule.a("remove_sprite", params.toString());
                synchronized (renderModule) {
                    renderModule.notifyAll();
                }
            }
        });

        synchronized (renderModule) {
            try {
                renderModule.wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A direct call on the caller's thread.
     */
    public void playSprite(int index) {
        JSONObject params = new JSONObject();

        try {


            params.put("index", index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        renderModule.a("play_sprite", params.toString());
    }

    public void setSpritePlayFrame(int index, int frame) {
        JSONObject params = new JSONObject();

        try {
            params.put("index", index);
            params.put("frame_index", frame);
        } catch (Exception e) {
            e.printStackTrace();
        }

        renderModule.a("set_sprite_frame", params.toString());
    }

    /**
     * A null region is ignored; the edges are sent as given.
     */
    public void setCamFrameFillRegion(RectF region) {
        if (region == null )
            return;

        JSONObject params = new JSONObject();

        try {
            params.put("left", region.left);
            params.put("top", region.top);
            params.put("right", region.right);
            params.put("bottom", region.bottom);

        } catch (Exception e) {
            e.printStackTrace();
        }

        renderModule.a("set_cam_frame_fill_region", params.toString());
    }

    /**
     * Computed once from the default display when a context exists, then cached; before open it
     * returns null.
     */
    private PreviewSize getScreenSize() {
        if (gScreenSize == null && context != null) {
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = manager.getDefaultDisplay().getWidth();
            int height = manager.getDefaultDisplay().getHeight();
            gScreenSize = new PreviewSize(width, height);
        }
        return gScreenSize;
    }

    /**
     * Runs on the detect thread for each 1234 message. It takes the newest unread frame, gives it
     * to the app callback, runs detection under the detectionManager monitor, and passes the
     * frame, its info and lastDetectResult to the render module. It then counts the frame and, in
     * Face mode, posts focus commands to the camera thread. Returns false when no newer frame is
     * available.
     */
    private boolean processFrame() {
        FrameBuffer.Frame framebuffer = frameBuffer.acquireFrame();

        if (framebuffer == null) {
            return false;
        }

        detectCount += 1;
        // Reset so that, unless the parser sees a face in this frame, the focus logic below takes
        // the no-face branch.
        faceCenter.x = -1;
        faceCenter.y = -1;

        byte[] frame = framebuffer.data.array();
        String info = framebuffer.info;

        boolean detectOk = false;
        boolean notifyOk = true;

        // A false return skips detection for this frame.
        if (callback != null)
            notifyOk = callback.OnGotFrame(frame, info);

        if (notifyOk) {
            synchronized (detectionManager) {
                long start = System.currentTimeMillis();
                detectOk = detectionManager.Detect(frame, info);
                detectTime = System.currentTimeMillis() - start;
                if (enableProfile && callback != null) {
                    callback.OnStats("{\"detect_time\":"+ detectTime +"}");
                }
            }
        }
        else {
            lastDetectResult = "";
        }

        // Called whether or not detection succeeded, with the latest stored result.
        renderModule.a(frame, info, lastDetectResult);

        if (renderView != null) {
            renderView.requestRender();
        }

        synchronized (renderLock) {
            detectFrameCount++;
        }

        // Worked example for a face at 0.5, 0.5, inside the inner band. At count 0 a focus point
        // is sent at the face and the count becomes 1, which also posts continuous auto below.
        // Counts 2 to 19 do nothing, and at 20 the count resets to 0 and the cycle repeats. A face
        // between the inner band and the edges only resets centerFrameCount.
        if (focusMode == FocusMode.Face) {
            double px = faceCenter.x;
            double py = faceCenter.y;

            if (px > 0.1 && px < 0.9 && py > 0.1 && py < 0.9) {
                // face near the centre: focus on it every interestInterval frames
                if (!focusLocked && interestFrameCount % interestInterval == 0) {
                    interestFrameCount = 0;
                    // Converts back to pixels: 0.5 of a 1280 by 720 image gives 640, 360.
                    final float pointX = faceCenter.x * previewSize.x;
                    final float pointY = faceCenter.y * previewSize.y;

                    JSONObject params = new JSONObject();
                    try {
                        params.put("x", (int) pointX);
                        params.put("y", (int) pointY);
                        params.put("width", previewSize.x);
                        params.put("height", previewSize.y);
                        params.put("exposure", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final String json = params.toString();
                    cameraHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchCommand("cm_set_interest_point", json);
                        }
                    });
                }
                interestFrameCount++;
                centerFrameCount = 0;
            } else if (px > 0 && px < 1 && py > 0 && py < 1) {
                centerFrameCount = 0;
            } else  {
                // no face: focus on the screen centre every interestInterval frames
                interestFrameCount = 0;

                // Without a face, the screen centre is requested on the first frame and then every
                // 20 frames, in screen pixels; a 1080 by 1920 screen gives 540, 960.
                if (!focusLocked && centerFrameCount % interestInterval == 0) {
                    PreviewSize screenSize = getScreenSize();
                    final float pointX = screenSize.width * 0.5f;
                    final float pointY = screenSize.height * 0.5f;

                    JSONObject params = new JSONObject();
                    try {
                        params.put("x", (int) pointX);
                        params.put("y", (int) pointY);
                        params.put("width", screenSize.width);
                        params.put("height", screenSize.height);
                        params.put("exposure", true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final String json = params.toString();
                    cameraHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatchCommand("cm_set_interest_point", json);
                        }
                    });
                    centerFrameCount = 0;
                }

                centerFrameCount += 1;
            }

            // Right after either branch sends a point, its counter is 1, so continuous auto is
            // posted behind that point on the camera thread.
            if (interestFrameCount == 1 || centerFrameCount == 1) {
                focusLocked = false;
                cameraHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        JSONObject params = new JSONObject();
                        dispatchCommand("cm_active_continuous_auto", params.toString());
                    }
                });
            }
        }

        return detectOk;
    }

    /**
     * Quits the looper and clears the field. detectHandler still refers to the stopped looper
     * until startDetectThread builds a new handler.
     */
    private void releaseDetectThread() {
        if(detectThread != null) {
            detectThread.quit();
        }
        detectThread = null;
    }

    /**
     * Creates the thread and its handler only when none exists. The handler acts only on message
     * 1234 and ignores it once the session is closed. Called from initSession and from every
     * camera frame.
     */
    private boolean startDetectThread() {
        if (detectThread != null) {
            return true;
        }

        detectThread = new HandlerThread("DetectThread");
        detectThread.start();

        detectHandler = new Handler(detectThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what != 1234) {
                    return;
                }
                if (!opened.get()) {
                    return;
                }
                processFrame();
            }
        };

        return true;
    }

    /**
     * Sends the render module the camera image size, a combined rotation, a flag for
     * cameraPosition 0 and the camera display orientation. Width and height are swapped when
     * camera plus display orientation is not a multiple of 180. Example: camera 90 and display 0
     * with a 1280 by 720 image send 720, 1280, and sensor 270 plus display 90 gives rotation 0.
     */
    private void updateCameraInfo() {
        ICamera.ImageSize size = camera.GetCameraImageSize();
        int cameraOrientation = camera.GetCameraOrientation();
        int cameraDisplayOrientation = camera.GetCameraDisplayOrientation();
        int displayOrientation = camera.GetDisplayOrientation();
        int sensorOrientation = camera.GetSensorOrientation();
        int cameraPosition = camera.GetCameraPosition();

        LogUtil.LogI(logTag, "camera info " + size.width + "x" + size.height + " , camera_ort "+cameraOrientation + ", camera_display_ort " + cameraDisplayOrientation + ", sensor_ort " + sensorOrientation +", display_ort " + displayOrientation+ ", pos " + cameraPosition);

        if ((cameraOrientation + displayOrientation) % 180 != 0) {
            renderModule.a(size.height, size.width, (sensorOrientation + displayOrientation) % 360, cameraPosition== 0, cameraDisplayOrientation);
        } else {
            renderModule.a(size.width, size.height, (sensorOrientation + displayOrientation) % 360, cameraPosition == 0, cameraDisplayOrientation);
        }
    }

    /**
     * Runs once per drawn frame on the GL thread. The first call only opens the window; after 60
     * more frames the three rates are computed from the elapsed milliseconds and the counters
     * restart. Example: 60 frames in 2000 ms give fps 30, while 50 camera frames give cameraFps 25
     * and 40 detected frames give detectFps 20.
     */
    private void updateFpsStats() {
        if (fpsWindowStart == 0) {
            fpsWindowStart = SystemClock.elapsedRealtime();
            frameCounter = 0;
            renderFrameCount = 0;
            detectFrameCount = 0;
        } else {
            frameCounter++;
            if (frameCounter == 60) {
                long now = SystemClock.elapsedRealtime();
                long elapsedTime = now - fpsWindowStart;
                synchronized (renderLock) {
                    fps = 60000.f / elapsedTime;
                    cameraFps = 1000.f * renderFrameCount / elapsedTime;
                    detectFps = 1000.f * detectFrameCount / elapsedTime;
                }
                fpsWindowStart = now;
                frameCounter = 0;
                synchronized (renderLock) {
                    renderFrameCount = 0;
                    detectFrameCount = 0;
                }
            }
        }
    }

    /**
     * onDrawFrame calls this once per drawn frame, so it runs on the GL thread.
     */
    private void pauseRenderModule() {
        renderModule.a(false);
    }

    /**
     * initSession calls this with the model directory, and only when detection features are
     * configured.
     */
    private native boolean initNativeDetectModule(Context context, String detectModelDir);

    /**
     * setLogLevel sets this alongside Java and detection logging.
     */
    private native void nativeSetLogLevel(int logLevel);

    /**
     * close calls this while holding the detectionManager monitor, before the manager is closed.
     */
    private native boolean releaseNativeDetectModule();

}
