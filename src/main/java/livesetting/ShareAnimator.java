package livesetting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * The slide of the anchor's share panel: it rises from the bottom edge into place, and goes back
 * down and is hidden (GONE) at the end.
 */
public final class ShareAnimator {

    private static final long DURATION_MS = 200;

    private ShareAnimator() {
    }

    public static void show(View view) {
        view.animate().setListener(null);
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels / 3f);
        view.animate().translationY(0).setDuration(DURATION_MS).setListener(null).start();
    }

    public static void hide(final View view) {
        view.animate().cancel();
        view.animate().translationY(view.getHeight()).setDuration(DURATION_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.animate().setListener(null);
                view.setVisibility(View.GONE);
                view.setTranslationY(0);
            }
        }).start();
    }
}
