/*
 * Runs on the camera handler thread to replace the session's camera and start its preview. It
 * tears down the current camera, builds a new one of the requested type and opens it. On success
 * it wires the camera, detection, render module and frame listener callbacks and resets the
 * tracking counters. StartPreviewTask blocks on the sticker lock until this task sets its done
 * flag, which happens whether Open succeeds or fails.
 */
package com.iqiyi.videoar.video_ar_sdk;

class ARSession$StartPreviewTask$OpenCameraTask implements Runnable {
    public final ARSession$StartPreviewTask startPreviewTask;

    public ARSession$StartPreviewTask$OpenCameraTask(ARSession$StartPreviewTask startPreviewTask) {
        this.startPreviewTask = startPreviewTask;
    }

    @Override
    public void run() {
        // Unregister
        synchronized (this.startPreviewTask.session.detectionManager) {
            // Detection is detached first so no detection callback runs against the camera being
            // closed; it is registered again only after a new preview starts.
            this.startPreviewTask.session.detectionManager.unregisterCallback(ARSession.getDetectCallback(this.startPreviewTask.session));
        }
        // Close camera
        int cameraPosition = ARSession.getCamera(this.startPreviewTask.session).GetCameraPosition();
        // The frame callback is cleared before StopPreview and Close so no frame reaches the old
        // handler during teardown.
        ARSession.getCamera(this.startPreviewTask.session).SetCallback(null);
        ARSession.getCamera(this.startPreviewTask.session).StopPreview();
        ARSession.getCamera(this.startPreviewTask.session).Close();
        ARSession.setCamera(this.startPreviewTask.session, null);

        // A cameraType of 0 gives the built-in CameraModule; 1 tries an optional camera class
        // loaded by reflection.
        if (this.startPreviewTask.cameraType == 0) {
            ARSession.setCamera(this.startPreviewTask.session, new CameraModule());
        } else if (this.startPreviewTask.cameraType == 1) {
            ARSession.setCamera(this.startPreviewTask.session, null);
            try {
                LogUtil.LogI(ARSession.getLogTag(this.startPreviewTask.session), "Try to find and load EvvivoModule");
                // Loaded through the context's class loader using its no-argument constructor. Any
                // Throwable, such as a missing class or a failed cast to ICamera on the next line,
                // is caught and leaves the camera null.
                Object module = Class.forName("com.iqiyi.videoar.video_ar_sdk.slam.EvvivoModule", true, ARSession.getContext(this.startPreviewTask.session).getClassLoader()).getConstructor().newInstance();
                ARSession.setCamera(this.startPreviewTask.session, (ICamera) module);
                LogUtil.LogI(ARSession.getLogTag(this.startPreviewTask.session), "EvvivoModule: " + module);

            } catch (Throwable e) {
                e.printStackTrace();
            }
            // A failed load falls back to CameraModule and resets the camera mode to 0.
            if (ARSession.getCamera(this.startPreviewTask.session) == null) {
                LogUtil.LogI(ARSession.getLogTag(this.startPreviewTask.session), "EvvivoModule load failed!");
                ARSession.setCamera(this.startPreviewTask.session, new CameraModule());
                ARSession.setCameraMode(this.startPreviewTask.session, 0);
            }
        }
        // Every step below runs only when Open returns true; the sticker lock is notified either way.
        if (ARSession.getCamera(this.startPreviewTask.session).Open(ARSession.getContext(this.startPreviewTask.session))) {
            // Position, preset and frame size are stored only after Open succeeds, so a failed
            // open leaves the previous values in place.
            ARSession.getCamera(this.startPreviewTask.session).setCameraPosition(cameraPosition);
            ARSession.setPreviewPreset(this.startPreviewTask.session, this.startPreviewTask.previewPresets);
            ARSession.setFrameHeight(this.startPreviewTask.session, this.startPreviewTask.frameHeight);
            ARSession.setFrameWidth(this.startPreviewTask.session, this.startPreviewTask.frameWidth);
            ARSession.getCamera(this.startPreviewTask.session).SetCallback(new ARSession$StartPreviewTask$OpenCameraTask$CameraCallbackHandler(this));
            // Width is passed before height here.
            boolean StartPreview = ARSession.getCamera(this.startPreviewTask.session).StartPreview(this.startPreviewTask.previewTexture, this.startPreviewTask.frameWidth, this.startPreviewTask.frameHeight);
            // The rest of the setup runs only when preview really started; a failed start detaches
            // the frame callback and leaves the previewing flag unchanged.
            if (StartPreview) {
                synchronized (this.startPreviewTask.session.detectionManager) {
                    this.startPreviewTask.session.detectionManager.registerCallback(ARSession.getDetectCallback(this.startPreviewTask.session));
                }
                ARSession.getPreviewing(this.startPreviewTask.session).set(true);
                // Focus and tracking state start fresh for the new camera: focus is unlocked, the
                // counters go to 0 and the last face id goes back to -1.
                ARSession.setFocusLocked(this.startPreviewTask.session, false);
                ARSession.setInterestFrameCount(this.startPreviewTask.session, 0);
                ARSession.setFaceCount(this.startPreviewTask.session, 0);
                ARSession.setHandCount(this.startPreviewTask.session, 0);
                ARSession.setLastFaceId(this.startPreviewTask.session, -1);
                ARSession.getCamera(this.startPreviewTask.session).SetLargeMotionCallback(new ARSession$StartPreviewTask$OpenCameraTask$LargeMotionHandler(this));
                // Installs the listener that restarts preview when the texture changes and the
                // handler that answers render module commands.
                ARSession.getRenderModule(this.startPreviewTask.session).setStatsCallback(new ARSession$StartPreviewTask$OpenCameraTask$PreviewTextureListener(this));
                ARSession.getRenderModule(this.startPreviewTask.session).setCommandCallback(new ARSession$StartPreviewTask$OpenCameraTask$StatsCommandHandler(this));
                ARSession.registerFrameListener(this.startPreviewTask.session, this.startPreviewTask.previewTexture);
                // A render is requested only when a render view exists.
                if (ARSession.getRenderView2(this.startPreviewTask.session) != null) {
                    ARSession.getRenderView2(this.startPreviewTask.session).requestRender();
                }
                ARSession.updateCameraInfo(this.startPreviewTask.session);
            } else {
                ARSession.getCamera(this.startPreviewTask.session).SetCallback(null);
            }
            synchronized (ARSession.getStickerLock(this.startPreviewTask.session)) {
                this.startPreviewTask.done = true;
                // notify wakes a single thread; StartPreviewTask is the waiter that checks done.
                ARSession.getStickerLock(this.startPreviewTask.session).notify();
            }
            LogUtil.LogI(ARSession.getLogTag(this.startPreviewTask.session), "StartPreview retvalue :" + StartPreview);
        } else {
            synchronized (ARSession.getStickerLock(this.startPreviewTask.session)) {
                this.startPreviewTask.done = true;
                ARSession.getStickerLock(this.startPreviewTask.session).notify();
            }
        }
    }
}
