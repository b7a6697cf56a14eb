/*
 * Wires a DanmakuQueue to a DanmakuRenderer through an Android Handler. startHandler creates the
 * handler, which immediately starts a self-repeating message that every 100 ms moves a polled
 * batch from the queue into the renderer's pending list. sendDrawTask posts single items to be
 * added to the queue on the handler's thread. release stops the loop, drops pending messages and
 * clears the queue.
 */
package danmaku.render;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import app.window.WindowConfig;

public class RenderController {
	/**
	 * 数据缓冲区
	 */
	public DanmakuQueue queue;
	/**
	 * 渲染器
	 */
	public DanmakuRenderer renderer;

	public RenderHandler handler;

	public RenderController(DanmakuQueue queue, DanmakuRenderer renderer) {
		this.renderer = renderer;
		this.queue = queue;
	}

	public void sendDrawTask(int index, WindowConfig data) {
		// Before startHandler or after release the item is dropped without notice.
		if (handler != null) {
			DrawTask tasks = new DrawTask();
			tasks.drawIndex = index;
			tasks.item = data;
			Message msg = handler.obtainMessage();
			msg.obj = tasks;
			msg.what = 2;
			handler.sendMessage(msg);
		}
	}

	public void release() {
		// Nulling renderer first means a polling message that still runs will not reschedule
		// itself.
		renderer = null;
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler.detach();
			handler = null;
		}
	}

	public static class DrawTask {
		public int drawIndex;
		public WindowConfig item;
	}

	public static DanmakuRenderer getRenderer(RenderController controller) {
		return controller.renderer;
	}

	public static DanmakuQueue getQueue(RenderController controller) {
		return controller.queue;
	}

	public void startHandler() {
		// Handler's no-argument constructor binds to the calling thread's Looper, so this must run
		// on a thread that has one.
		handler = new RenderHandler(this);
	}

	public class RenderHandler extends Handler {
		public final int intervalMs = 100;
		public RenderController owner;

		public RenderHandler(RenderController controller) {
			owner = controller;
			// Starts the polling loop right away.
			obtainMessage(1).sendToTarget();
		}

		public void detach() {
			if (owner != null) {
				if (getQueue(owner) != null) {
					getQueue(owner).clear();
				}
				owner = null;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// The poll is rescheduled only while both owner and renderer are set, which is
					// how release ends the loop.
					if (owner != null && getRenderer(owner) != null) {
						if (getQueue(owner) != null) {
							ArrayList<WindowConfig> candon = getQueue(owner).pollBatch();
							if (candon != null) {
								getRenderer(owner).addPending(candon);
							}
						}
						Message auto = obtainMessage();
						auto.what = 1;
						sendMessageDelayed(auto, 100);
					}
					break;
				case 2:
					if (owner != null) {
						Object origin = msg.obj;
						if (origin instanceof DrawTask) {
							DrawTask task = (DrawTask) origin;
							// drawIndex follows addItem's rule: -1 appends, otherwise it inserts
							// at that position.
							getQueue(owner).addItem(task.drawIndex, task.item);
						}
					}
					break;
			}

		}
	}


}
