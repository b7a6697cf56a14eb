/*
 * Runs one layer command synchronously from the caller's side. It queues a LayerCommandEventTask
 * onto the render view's GL event queue and blocks the current thread for at most 600 ms until
 * that event has finished. The render module object is the monitor for both threads, and the done
 * flag carries completion from one to the other.
 */
package com.iqiyi.videoar.video_ar_sdk;

class ARSession$LayerCommandTask implements Runnable {
    public final String layerCommand;
    public final int layerIndex;
    public final String layerJson;
    /**
     * A one-element array shared with the caller; slot 0 receives the render module's reply.
     */
    public final String[] result;
    public final ARSession session;
    private boolean done;

    public ARSession$LayerCommandTask(ARSession session, String layerJson, int layerIndex, String layerCommand, String[] result) {
        this.session = session;
        this.layerJson = layerJson;
        this.layerIndex = layerIndex;
        this.layerCommand = layerCommand;
        this.result = result;
    }

    @Override
    public void run() {
        final Object module = ARSession.getRenderModule(this.session);
        final Runnable event = new ARSession$LayerCommandTask$LayerCommandEventTask(this);
        // The lock is held while queueing, so the queued runnable cannot set done and notify
        // before this thread is inside wait(), which releases the lock.
        synchronized (module) {
            done = false;
            ARSession.getRenderView2(this.session).queueEvent(new Runnable() {
                @Override
                public void run() {
                    event.run();
                    synchronized (module) {
                        done = true;
                        module.notifyAll();
                    }
                }
            });
            try {
                long deadline = System.currentTimeMillis() + 600;
                long remaining = 600;
                // The loop waits again after any wakeup that comes before done is set, such as the
                // event task's own notifyAll; a wake at 250 ms leaves 350 ms remaining. On timeout
                // the method returns even though the event may still run later.
                while (!done && remaining > 0) {
                    module.wait(remaining);
                    remaining = deadline - System.currentTimeMillis();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
