/*
 * Holds the layout state shared by the danmaku queue and renderer: a cap on items per pass, a cell
 * size in dp, and an array of NodeQueue slots. setConfig can replace the defaults, so it has to
 * run before initSlots for a new cell size to shape the slots.
 */
package danmaku.render;

import android.content.Context;

import device.DisplayUtils;
import app.window.SlotIndex;
import render.NodeQueue;

public class BaseRenderer {
	public int maxItems = 30;
	public int cellSize = 40;
	public Context appContext;
	public SlotIndex config;
	public NodeQueue[] slots;

	public BaseRenderer(Context context) {
		appContext = context.getApplicationContext();
	}

	public void initSlots(int slotWidth, int screenWidth) {
		// Example: if dpToPx turns 40 dp into 80 px, a 1080 px wide screen yields 1080 / 80 = 13
		// slots, the remainder dropped, and slot i gets offset i * 80.
		int slotSize = DisplayUtils.dpToPx(appContext, cellSize);
		int number = screenWidth / slotSize;
		slots = new NodeQueue[number];
		for (int i = 0; i < number; i++) {
			NodeQueue cell = new NodeQueue();
			cell.baseWidth = slotWidth;
			cell.startOffset = slotSize;
			cell.endOffset = i * slotSize;
			slots[i] = cell;
		}
	}

	public void setConfig(SlotIndex config) {
		if (config != null) {
			this.config = config;
			// Zero or negative values keep the defaults, but the config object is stored either
			// way.
			if (config.getValue() > 0) {
				cellSize = config.getValue();
			}
			if (config.getIndex() > 0) {
				maxItems = config.getIndex();
			}
		}
	}
}
