package app.view2;

import android.view.View;
import androidx.core.view.ViewCompat;

/**
 * Stand-in for androidx.core's ViewCompat under its shortened name: each call hands on to the
 * served ViewCompat.
 */
public final class d_2 {

    private d_2() {
    }

    /** Runs the action on the view's next animation frame. */
    public static void l0(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }

    /** Invalidates the view on its next animation frame. */
    public static void k0(View view) {
        ViewCompat.postInvalidateOnAnimation(view);
    }
}
