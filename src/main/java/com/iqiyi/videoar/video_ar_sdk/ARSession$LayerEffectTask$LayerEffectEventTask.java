/*
 * Runs on the render view's event queue. It sends the layer index and effect archive path to the
 * render module as "set_layer_effect", hands the reply and the caller's result array to
 * ARSession.checkStickerAction, then wakes waiters on the render module monitor.
 */
package com.iqiyi.videoar.video_ar_sdk;

import org.json.JSONObject;

class ARSession$LayerEffectTask$LayerEffectEventTask implements Runnable {
    public final ARSession$LayerEffectTask layerEffectTask;

    public ARSession$LayerEffectTask$LayerEffectEventTask(ARSession$LayerEffectTask layerEffectTask) {
        this.layerEffectTask = layerEffectTask;
    }

    @Override
    public void run() {
        JSONObject j = new JSONObject();
        try {
            j.put("index", this.layerEffectTask.index);
            j.put("effect_zip", this.layerEffectTask.effectZip);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ret = ARSession.getRenderModule(this.layerEffectTask.session).sendCommand("set_layer_effect", j.toString());
        ARSession.checkStickerAction(this.layerEffectTask.session, ret, this.layerEffectTask.result);
        // This wake-up alone does not end LayerEffectTask's wait; that wait ends on its own done
        // flag, which is set afterwards.
        synchronized (ARSession.getRenderModule(this.layerEffectTask.session)) {
            ARSession.getRenderModule(this.layerEffectTask.session).notifyAll();
        }
    }
}
