/*
 * Changes the active sticker from a caller thread. It queues a StickerChangeEventTask on the GL
 * thread and waits on the sticker lock, with no timeout, for its done flag. It then records the
 * new current effect and wakes waiters on the render module monitor.
 */
package com.iqiyi.videoar.video_ar_sdk;

class ARSession$StickerChangeTask implements Runnable {
    /**
     * A one-element array shared with the event task; slot 0 decides what becomes the current
     * effect.
     */
    public final boolean[] changed;
    public final ARSession session;
    public final String zipPath;
    public boolean done;

    public ARSession$StickerChangeTask(ARSession session, String zipPath, boolean[] changed) {
        this.session = session;
        this.zipPath = zipPath;
        this.changed = changed;
    }

    @Override
    public void run() {
        ARSession.getRenderView2(this.session).queueEvent(new ARSession$StickerChangeTask$StickerChangeEventTask(this));
        synchronized (ARSession.getStickerLock(this.session)) {
            try {
                while (!this.done) {
                    ARSession.getStickerLock(this.session).wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        ARSession session;
        String zipPath;
        // When changed[0] is true, zipPath becomes the current effect; when false, the current
        // effect is set to null rather than kept at the previous value.
        if (this.changed[0]) {
            session = this.session;
            zipPath = this.zipPath;
        } else {
            session = this.session;
            zipPath = null;
        }
        ARSession.setCurrentEffect(session, zipPath);
        synchronized (ARSession.getRenderModule(this.session)) {
            ARSession.getRenderModule(this.session).notifyAll();
        }
    }
}
