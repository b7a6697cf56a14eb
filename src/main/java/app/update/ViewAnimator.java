/*
 * Plays slide animations on a view: hideWithAnimation runs the bottom-out animation and sets the
 * view GONE when it ends, while showWithAnimation only starts the bottom-in animation. Null views
 * are ignored.
 */
package app.update;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.iqiyi.qixiu.R;

public class ViewAnimator {
    public static void hideWithAnimation(final View view) {
        if (view == null)
            return;
        Animation hideAnimation = AnimationUtils.loadAnimation(view
                .getContext().getApplicationContext(), R.anim.push_bottom_out);
        hideAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only once the animation ends, so the view stays laid out and
                // visible while it slides out.
                view.setVisibility(View.GONE);
            }
        });
        view.startAnimation(hideAnimation);
    }

    public static void showWithAnimation(final View view) {
        if (view == null)
            return;
        Animation showAnimation = AnimationUtils.loadAnimation(view
                .getContext().getApplicationContext(), R.anim.push_bottom_in);
        // Visibility is not changed here, so the caller must make a GONE or INVISIBLE view visible
        // for the animation to be seen.
        view.startAnimation(showAnimation);
    }

}
