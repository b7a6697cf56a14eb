/*
 * Receives camera events for the session that OpenCameraTask opened. Command JSON from the camera
 * is routed through ARSession.dispatchCommand. Each frame is counted and stored in the session's
 * frame buffer before detection is triggered. Stats are checked for a camera change and then
 * forwarded to the session callback.
 */
package com.iqiyi.videoar.video_ar_sdk;

import org.json.JSONException;
import org.json.JSONObject;

class ARSession$StartPreviewTask$OpenCameraTask$CameraCallbackHandler implements ICamera.ICameraCallback {
    public final ARSession$StartPreviewTask$OpenCameraTask openCameraTask;

    public ARSession$StartPreviewTask$OpenCameraTask$CameraCallbackHandler(ARSession$StartPreviewTask$OpenCameraTask openCameraTask) {
        this.openCameraTask = openCameraTask;
    }

    @Override
    public void OnCommand(String commandJSON) {
        try {
            JSONObject j = new JSONObject(commandJSON);
            // Messages without a "command" key are ignored, and malformed JSON is only logged.
            if (j.has("command")) {
                String command = j.getString("command");
                ARSession.dispatchCommand(this.openCameraTask.startPreviewTask.session, command, commandJSON);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean OnGotFrame(byte[] frame_data, String message) {
        // Only the count is updated under the render lock; the frame buffer write that follows
        // runs outside it.
        synchronized (ARSession.getRenderLock(this.openCameraTask.startPreviewTask.session)) {
            ARSession.incrementRenderFrameCount(this.openCameraTask.startPreviewTask.session);
        }
        ARSession.getFrameBuffer(this.openCameraTask.startPreviewTask.session).putFrame(frame_data, message);
        // Message 1234 is sent only when none is already pending, so a burst of frames while
        // detection is busy queues one detection request instead of one per frame. No request is
        // made while the detect handler is null.
        if (ARSession.getDetectHandler(this.openCameraTask.startPreviewTask.session) != null && !ARSession.getDetectHandler(this.openCameraTask.startPreviewTask.session).hasMessages(1234)) {
            ARSession.getDetectHandler(this.openCameraTask.startPreviewTask.session).sendEmptyMessage(1234);
        }
        // Always reports the frame as accepted.
        return true;
    }

    @Override
    public void OnStats(String stats_json) {
        try {
            JSONObject s = new JSONObject(stats_json);
            if (s.has("event") && s.getString("event").equals("camera_changed")) {
                ARSession.updateCameraInfo(this.openCameraTask.startPreviewTask.session);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw stats are forwarded whether or not they parsed or contained camera_changed.
        ARSession.getCallback(this.openCameraTask.startPreviewTask.session).OnStats(stats_json);
    }
}
