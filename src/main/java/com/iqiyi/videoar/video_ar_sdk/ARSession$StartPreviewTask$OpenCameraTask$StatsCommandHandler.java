/*
 * Answers commands that the render module raises. JSON with a "command" key is dispatched through
 * ARSession.dispatchCommand, and that call's reply is returned.
 */
package com.iqiyi.videoar.video_ar_sdk;

import org.json.JSONException;
import org.json.JSONObject;

class ARSession$StartPreviewTask$OpenCameraTask$StatsCommandHandler implements RenderModule.CommandCallback {
    public final ARSession$StartPreviewTask$OpenCameraTask openCameraTask;

    public ARSession$StartPreviewTask$OpenCameraTask$StatsCommandHandler(ARSession$StartPreviewTask$OpenCameraTask openCameraTask) {
        this.openCameraTask = openCameraTask;
    }

    @Override
    public String OnStats(String stats_json) {
        try {
            JSONObject j = new JSONObject(stats_json);
            if (j.has("command")) {
                String command = j.getString("command");
                return ARSession.dispatchCommand(this.openCameraTask.startPreviewTask.session, command, stats_json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Anything else, including malformed JSON, gets the empty object "{}" as its reply rather
        // than null.
        return "{}";
    }
}
