package app.home.card2.callback;

import android.view.View;

/**
 * A card that is told when it comes into view and leaves it; its view is the one measured.
 */
public interface VisibilityAware {
    void show();

    void hide();

    default View getExposureView() {
        return getView();
    }

    default View getView() {
        return null;
    }
}
