package com.iqiyi.videoar.video_ar_sdk;

/**
 * Queues set_layer_effect on the GL thread and waits up to 600 ms on the render module monitor. It
 * returns after that even if the event has not run and result is still unset.
 */
class ARSession$LayerEffectTask implements Runnable {
    public final String effectZip;
    public final int index;
    public final boolean[] result;
    public final ARSession session;

    public ARSession$LayerEffectTask(ARSession session, int index, String effectZip, boolean[] result) {
        this.session = session;
        this.index = index;
        this.effectZip = effectZip;
        this.result = result;
    }

    @Override
    public void run() {
        ARSession.getRenderView2(this.session).queueEvent(new ARSession$LayerEffectTask$LayerEffectEventTask(this));
        synchronized (ARSession.getRenderModule(this.session)) {
            try {
                ARSession.getRenderModule(this.session).wait(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
