package view;

import android.view.ViewConfiguration;

/**
 * View measures read from the system's view configuration.
 */
public final class SmudgeElements {

    private SmudgeElements() {
    }

    /** The distance a touch may move before it counts as a drag. */
    public static int getTouchSlop(ViewConfiguration configuration) {
        return configuration.getScaledTouchSlop();
    }
}
