package app.liveeffect;

import com.iqiyi.ishow.view.HeartLayout.HeartLayout;

/**
 * The room's floating hearts: showHearts adds one heart to the attached HeartLayout; stop pauses
 * them (the birthday room frame hides them) until resume. With no layout attached nothing shows.
 */
public class HeartLayoutManager {

    private static final HeartLayoutManager INSTANCE = new HeartLayoutManager();

    private HeartLayout heartLayout;
    private boolean stopped;

    public static HeartLayoutManager getInstance() {
        return INSTANCE;
    }

    public void attach(HeartLayout layout) {
        heartLayout = layout;
    }

    /** force shows the heart even while stopped. */
    public void showHearts(boolean force) {
        if (heartLayout != null && (force || !stopped)) {
            heartLayout.addHeart();
        }
    }

    public void stop() {
        stopped = true;
    }

    public void resume() {
        stopped = false;
    }
}
