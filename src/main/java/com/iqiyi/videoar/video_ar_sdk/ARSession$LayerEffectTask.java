/*
 * Applies an effect archive to one layer. It queues a LayerEffectEventTask on the render view's GL
 * thread and waits up to 600 ms for it on the render module monitor. A one-element done array,
 * created per run and written under that monitor, tells the waiter the event has finished.
 */
package com.iqiyi.videoar.video_ar_sdk;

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
        final Object lock = ARSession.getRenderModule(this.session);
        // Unlike LayerCommandTask, this queues the event before taking the lock; done[0] is
        // checked before every wait so that a completion which happens first is not missed.
        final boolean[] done = new boolean[1];
        final Runnable event = new ARSession$LayerEffectTask$LayerEffectEventTask(this);
        ARSession.getRenderView2(this.session).queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    event.run();
                } finally {
                    synchronized (lock) {
                        done[0] = true;
                        lock.notifyAll();
                    }
                }
            }
        });
        synchronized (lock) {
            try {
                long deadline = System.currentTimeMillis() + 600;
                long remaining;
                // remaining is recomputed on each pass, so after an early wake at 450 ms the
                // thread waits only 150 ms more.
                while (!done[0] && (remaining = deadline - System.currentTimeMillis()) > 0) {
                    lock.wait(remaining);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
