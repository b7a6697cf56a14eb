package com.iqiyi.videoar.video_ar_sdk;

/**
 * Same wait pattern as LayerEffectTask. result[0] receives the render module's reply; after 600 ms
 * the caller continues and result[0] keeps its old value if the event has not run.
 */
class ARSession$LayerCommandTask implements Runnable {
    public final String layerCommand;
    public final int layerIndex;
    public final String layerJson;
    public final String[] result;
    public final ARSession session;

    public ARSession$LayerCommandTask(ARSession session, String layerJson, int layerIndex, String layerCommand, String[] result) {
        this.session = session;
        this.layerJson = layerJson;
        this.layerIndex = layerIndex;
        this.layerCommand = layerCommand;
        this.result = result;
    }

    @Override
    public void run() {
        ARSession.getRenderView2(this.session).queueEvent(new ARSession$LayerCommandTask$LayerCommandEventTask(this));
        synchronized (ARSession.getRenderModule(this.session)) {
            try {
                ARSession.getRenderModule(this.session).wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
