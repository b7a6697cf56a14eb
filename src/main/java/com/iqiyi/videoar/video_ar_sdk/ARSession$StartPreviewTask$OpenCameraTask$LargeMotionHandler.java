/*
 * Reacts to large motion reported by the camera. Only in ContinuousAuto focus mode does it restart
 * continuous autofocus, clear the focus lock and reset the interest frame count to 0; every other
 * focus mode ignores the event.
 */
package com.iqiyi.videoar.video_ar_sdk;

class ARSession$StartPreviewTask$OpenCameraTask$LargeMotionHandler implements ICamera.ILargeMotion {
    public final ARSession$StartPreviewTask$OpenCameraTask openCameraTask;

    public ARSession$StartPreviewTask$OpenCameraTask$LargeMotionHandler(ARSession$StartPreviewTask$OpenCameraTask openCameraTask) {
        this.openCameraTask = openCameraTask;
    }

    @Override
    public void OnLargeMotion() {
        if (ARSession.getFocusMode(this.openCameraTask.startPreviewTask.session) == ARSession.FocusMode.ContinuousAuto) {
            this.openCameraTask.startPreviewTask.session.activeCameraContinuousAuto();
            ARSession.setFocusLocked(this.openCameraTask.startPreviewTask.session, false);
            ARSession.setInterestFrameCount(this.openCameraTask.startPreviewTask.session, 0);
        }
    }
}
