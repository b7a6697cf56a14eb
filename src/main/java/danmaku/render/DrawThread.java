/*
 * Runs a loop that asks a weakly held view for a frame whenever the renderer has pending items and
 * the thread is not paused. The loop does not draw itself: it calls awaitFrame on the target under
 * its lock, while drawFrame forwards a Canvas to the renderer's onDraw. stopThread ends the loop
 * and drops both references.
 */
package danmaku.render;

import android.graphics.Canvas;

import java.lang.ref.WeakReference;
import java.util.concurrent.locks.ReentrantLock;

import view.DanmuRenderer;

public class DrawThread extends Thread {
	public ReentrantLock lock = new ReentrantLock();
	public DanmakuRenderer renderer;
	public volatile WeakReference<DanmuRenderer> target;
	public boolean paused = false;
	public volatile boolean running;

	public DrawThread(DanmakuRenderer attached, DanmuRenderer renderTarget) {
		renderer = attached;
		target = new WeakReference<>(renderTarget);
		running = true;
	}

	public void drawFrame(Canvas rp) {
		if (renderer != null) {
			renderer.onDraw(rp);
		}
	}

	public void stopThread() {
		// running is cleared first so that, once the interrupt wakes the loop from its sleep and
		// is caught in run, the loop condition is false and the thread exits.
		running = false;
		target.clear();
		interrupt();
		renderer = null;
	}

	@Override
	public void run() {
		super.run();
		while (running) {
			// Read into a local once per pass, so stopThread nulling the field cannot leave this
			// iteration working on a null renderer.
			DanmakuRenderer current = renderer;
			if (current == null) {
				break;
			}
			if (current.isQueueEmpty() || paused) {
				try {
					// Idle back-off of 150 ms between checks while there is nothing to draw or the
					// thread is paused.
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			} else {
				lock.lock();
				try {
					if(target!=null && target.get()!=null) {
						target.get().awaitFrame();
					}
				} finally {
					lock.unlock();
				}
			}

		}
	}
}
