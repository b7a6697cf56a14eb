package com.iqiyi.ishow.liveroom.danmu;

import android.view.View;

/**
 * Contract for a container that takes danmu views, recycles them and resets.
 */
public interface DanmuListener {
    public void addView(View view, int width);

    public void recycle();

    public void reset();
}
