/*
 * Hands the end of resource loading on to the live-room launch. It holds the starter, the limit
 * action and the audio-limit flag given at construction, and onLoaded passes them unchanged to
 * launchLiveActivity.
 */
package app.livestart;

import com.iqiyi.ishow.beans.UserLimitUnited;

import app.loading.ResourceLoadListener;
import app.notify.AppHelper;

public class LiveStartCallback implements ResourceLoadListener {
    public final LiveStarter starter;
    public final UserLimitUnited.LimitAction action;
    public final boolean audioLimit;

    public LiveStartCallback(LiveStarter starter, UserLimitUnited.LimitAction action, boolean audioLimit) {
        this.starter = starter;
        this.action = action;
        this.audioLimit = audioLimit;
    }

    @Override
    public void onLoaded() {
        // The launch is wrapped in a Runnable for AppHelper.post, so it runs as a separately
        // posted task and not inside the loader's own callback.
        AppHelper.post(new Runnable() {
            @Override
            public void run() {
                starter.launchLiveActivity(action, audioLimit);
            }
        });
    }
}
