package effect;

import android.view.View;

/** Told when a PK effect view has finished its animation. */
public interface AnimationEndListener {
    void onAnimationEnd(View view);
}
