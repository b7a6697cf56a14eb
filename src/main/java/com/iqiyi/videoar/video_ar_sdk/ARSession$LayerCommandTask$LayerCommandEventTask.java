/*
 * Runs on the render view's event queue. It merges a layer index and command into the caller's
 * layer JSON, sends the result to the render module as "send_layer_command", stores the reply in
 * result[0], and then wakes threads waiting on the render module monitor.
 */
package com.iqiyi.videoar.video_ar_sdk;

import org.json.JSONObject;

class ARSession$LayerCommandTask$LayerCommandEventTask implements Runnable {
    public final ARSession$LayerCommandTask layerCommandTask;

    public ARSession$LayerCommandTask$LayerCommandEventTask(ARSession$LayerCommandTask layerCommandTask) {
        this.layerCommandTask = layerCommandTask;
    }

    @Override
    public void run() {
        try {
            // An unparsable layerJson throws here and is caught below, which leaves result[0] as
            // it was.
            JSONObject j = new JSONObject(this.layerCommandTask.layerJson);
            // JSONObject.put replaces any layer_index or layer_command keys that layerJson already
            // held.
            j.put("layer_index", this.layerCommandTask.layerIndex);
            j.put("layer_command", this.layerCommandTask.layerCommand);
            this.layerCommandTask.result[0] = ARSession.getRenderModule(this.layerCommandTask.session).sendCommand("send_layer_command", j.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (ARSession.getRenderModule(this.layerCommandTask.session)) {
            ARSession.getRenderModule(this.layerCommandTask.session).notifyAll();
        }
    }
}
