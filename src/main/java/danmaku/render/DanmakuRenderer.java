/*
 * Draws batches of danmaku items onto a Canvas. Items collected through addPending are walked by
 * drawList, and each one is routed to one of two ItemRenderer instances keyed by its delay value
 * and inserted into the slot given by its duration value. The draw thread checks isQueueEmpty to
 * decide whether to request a frame, and onDraw runs drawList over the pending list each time.
 */
package danmaku.render;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import app.window.WindowConfig;
import renderers.FixedRenderer;
import renderers.ItemRenderer;
import renderers.ScrollRenderer;
import render.NodeQueue;

public final class DanmakuRenderer extends BaseRenderer {
	public HashMap<Integer, ItemRenderer> pools = new HashMap<>();
	public volatile ArrayList<WindowConfig> pendingItems = new ArrayList<>();
	public boolean isDrawing;
	public DanmakuRenderer(Context context) {
		super(context);
		// Pools must exist before setSuspended, which iterates them.
		initPools();
		setSuspended(false);
	}

	public synchronized void drawList(ArrayList<WindowConfig> list, Canvas canvas) {
		// Set before the empty check, so an empty list leaves it true until isQueueEmpty clears
		// it.
		this.isDrawing = true;
		if (list == null || list.size() == 0) {
			return;
		}
		// The bound is recomputed on each pass, so removals shrink it. A rejected item is removed
		// and count is stepped back so the item that shifts into the same index is still checked.
		// Items that pass stay in the list and are processed again on the next call.
		for (int count = 0; count < (list.size() > maxItems ? maxItems : list.size()); count++) {
			WindowConfig item = list.get(count);
			boolean ok = item.isDismissible();
			if (!ok || TextUtils.isEmpty(item.text)) {
				list.remove(count);
				count--;
			} else {
				ItemRenderer render = getRendererFor(item);
				// getDuration must be a valid index into slots, from 0 to slots.length - 1.
				NodeQueue slot = slots[item.getDuration()];
				slot.insertNode(item);
				boolean clicked = item.isClickable();
				if (clicked) {
					drawItem(item, render, canvas, slot);
				}
			}
		}
		this.isDrawing = false;
	}

	public ItemRenderer getRendererFor(WindowConfig item) {
		// Key 1 maps to the scroll renderer and key 2 to the fixed one; any other key yields null.
		int key = item.getDelay();
		ItemRenderer renderer = pools.get(key);
		return renderer;
	}

	public void setSuspended(boolean flag) {
		for (Integer key : pools.keySet()) {
			pools.get(key).setSuspended(flag);
		}
	}

	public void setEnabledAll(boolean flag) {
		for (Integer key : pools.keySet()) {
			pools.get(key).setEnabled(flag);
		}
	}

	public void initPools() {
		ItemRenderer scroll = new ScrollRenderer();
		ItemRenderer position = new FixedRenderer();
		pools.put(2, position);
		pools.put(1, scroll);
	}

	public boolean isQueueEmpty() {
		if (pendingItems != null && pendingItems.size() != 0) {
			return false;
		}
		// Reporting empty also clears isDrawing as a side effect.
		isDrawing = false;
		return true;
	}

	public void addPending(ArrayList<WindowConfig> items) {
		if (items != null && items.size() > 0) {
			pendingItems.addAll(items);
		}
	}

	public void onDraw(Canvas rp) {
		drawList(pendingItems, rp);
	}

	public void drawItem(WindowConfig item, ItemRenderer render, Canvas canvas, NodeQueue slot) {
		render.draw(canvas, item, slot);
	}
}
