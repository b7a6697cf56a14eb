/*
 * Starts camera preview synchronously. It posts an OpenCameraTask to the camera handler and blocks
 * the calling thread on the session's sticker lock, with no timeout, until that task sets done.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.graphics.SurfaceTexture;

class ARSession$StartPreviewTask implements Runnable {
    public final int cameraType;
    public final int frameHeight;
    public final int frameWidth;
    public final ARSession.PreviewPresets previewPresets;
    public final SurfaceTexture previewTexture;
    public final ARSession session;
    public boolean done;

    /**
     * Takes frame height before frame width, the reverse of the order OpenCameraTask passes them
     * to StartPreview.
     */
    public ARSession$StartPreviewTask(ARSession session, int cameraType, ARSession.PreviewPresets previewPresets, int frameHeight, int frameWidth, SurfaceTexture previewTexture) {
        this.session = session;
        this.cameraType = cameraType;
        this.previewPresets = previewPresets;
        this.frameHeight = frameHeight;
        this.frameWidth = frameWidth;
        this.previewTexture = previewTexture;
    }

    @Override
    public void run() {
        ARSession.getCameraHandler(this.session).post(new ARSession$StartPreviewTask$OpenCameraTask(this));
        synchronized (ARSession.getStickerLock(this.session)) {
            try {
                // done is written and read under the sticker lock and rechecked by the loop, so a
                // completion that happens before wait begins is not missed. An interrupt ends the
                // wait early, possibly with done still false.
                while (!this.done) {
                    ARSession.getStickerLock(this.session).wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
