/*
 * Callbacks to add a view to a danmu lane, recycle, and reset.
 */
package com.iqiyi.ishow.liveroom.danmu;

import android.view.View;

public interface DanmuListener {
    public void addDanmuView(View view, int lane);

    public void recycle();

    public void reset();
}
