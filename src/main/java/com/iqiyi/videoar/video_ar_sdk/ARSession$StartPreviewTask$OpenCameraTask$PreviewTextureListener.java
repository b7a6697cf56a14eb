/*
 * Stats listener for the render module, installed once preview starts. A message carrying
 * "preview_texture_changed" restarts a running camera preview with the stored preset and registers
 * the frame listener on the render module's current surface texture. Every other message goes to
 * the session callback when one is set.
 */
package com.iqiyi.videoar.video_ar_sdk;

import android.graphics.SurfaceTexture;

import org.json.JSONException;
import org.json.JSONObject;

class ARSession$StartPreviewTask$OpenCameraTask$PreviewTextureListener implements RenderModule.StatsCallback {
    public final ARSession$StartPreviewTask$OpenCameraTask openCameraTask;

    public ARSession$StartPreviewTask$OpenCameraTask$PreviewTextureListener(ARSession$StartPreviewTask$OpenCameraTask openCameraTask) {
        this.openCameraTask = openCameraTask;
    }

    @Override
    public void OnStats(String stats_json) {
        try {
            if (new JSONObject(stats_json).has("preview_texture_changed")) {
                // If the camera is not previewing, the texture change is dropped and is not
                // forwarded to the callback.
                if (ARSession.getCamera(this.openCameraTask.startPreviewTask.session).IsPreviewing()) {
                    ARSession.getCamera(this.openCameraTask.startPreviewTask.session).StopPreview();
                    // The texture is fetched once here, and that same object receives the frame
                    // listener after the restart.
                    SurfaceTexture st = ARSession.getRenderModule(this.openCameraTask.startPreviewTask.session).getSurfaceTexture();
                    boolean ret = this.openCameraTask.startPreviewTask.session.startPreview(ARSession.getPreviewPreset(this.openCameraTask.startPreviewTask.session));
                    LogUtil.LogI(ARSession.getLogTag(this.openCameraTask.startPreviewTask.session), "StartPreview in OnStats with retvalue :" + ret);
                    ARSession.registerFrameListener(this.openCameraTask.startPreviewTask.session, st);
                }
            } else if (ARSession.getCallback(this.openCameraTask.startPreviewTask.session) != null) {
                ARSession.getCallback(this.openCameraTask.startPreviewTask.session).OnStats(stats_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
