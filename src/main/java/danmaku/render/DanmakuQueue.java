/*
 * Buffers incoming danmaku items in two lists and hands them out in batches; an overflow list is
 * always drained before the waiting list. addItem and pollBatch both run under this object's
 * monitor, so producers and the poller never interleave. Each polled item goes to the cache
 * callback together with the inherited slots before it is returned.
 */
package danmaku.render;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import app.window.WindowConfig;
import cache.CacheCallback;

public class DanmakuQueue extends BaseRenderer {
	public volatile ArrayList<WindowConfig> waitingList = new ArrayList<>();
	public volatile ArrayList<WindowConfig> overflowList = new ArrayList<>();
	public CacheCallback cacheCallback;
	public ReentrantLock queueLock = new ReentrantLock();

	public DanmakuQueue(Context context) {
		super(context);
	}

	/**
	 * A non-negative index inserts at that position and must not exceed the list size, or
	 * ArrayList throws; -1 or lower appends.
	 */
	public synchronized void addItem(int index, WindowConfig data) {
		queueLock.lock();
		try {
			if (index > -1) {
				waitingList.add(index, data);
			} else {
				waitingList.add(data);
			}
		} finally {
			queueLock.unlock();
		}
	}

	/**
	 * This guards with the object monitor, which addItem also holds, so it excludes addItem.
	 */
	public synchronized ArrayList<WindowConfig> pollBatch() {
		if (isEmpty()) {
			return null;
		}
		ArrayList<WindowConfig> source;
		// Only one list is drained per call: any overflow items go out first, and the waiting list
		// waits for the next poll.
		if (overflowList.size() > 0) {
			source = overflowList;
		} else {
			source = waitingList;
		}
		boolean hasData = true;
		ArrayList<WindowConfig> candon = new ArrayList<>();
		while (hasData) {
			// maxItems only caps this count and stays positive under setConfig, so size is
			// non-zero whenever the source has items and the loop empties the whole list rather
			// than stopping at maxItems.
			int size = source.size() > maxItems ? maxItems : source.size();
			if (size > 0) {
				WindowConfig data = source.get(0);
				// setCacheCallback must have been called before any item is polled, and slots
				// comes from initSlots.
				cacheCallback.onCache(data, slots);
				candon.add(data);
				source.remove(0);
			} else {
				hasData = false;
			}
		}
		// An empty result is reported as null, matching the early return for an empty queue.
		return candon.size() > 0 ? candon : null;
	}

	public void clear() {
		overflowList.clear();
		waitingList.clear();
		appContext = null;
	}

	public boolean isEmpty() {
		return overflowList.size() == 0 && waitingList.size() == 0;
	}

	public void setCacheCallback(CacheCallback cb) {
		this.cacheCallback = cb;
	}
}
