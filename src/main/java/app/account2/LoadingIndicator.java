/*
 * Shows and hides a progress bar that is inflated from a ViewStub on first use, fading it in or
 * out over 300 ms. showWithTopMargin inflates the bar if needed and fades it in. hideLoading fades
 * it out, forces it invisible and cancels any pending countdown. startCountDown delays the show:
 * when the timer finishes, the finish callback runs first and the bar is then shown. cancelLoading
 * either stops a running countdown so nothing appears, or, when none is running, dispatches
 * notification 2322 and hides the bar.
 */
package app.account2;

import android.view.View;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.widget.DensityUtils;
import app.notify.NotificationCenter;
import app.util4.CountDownTimer2;

public class LoadingIndicator {

    /**
     * Null until the first show inflates the stub. After that the stub is not inflated again,
     * because a ViewStub can be inflated only once.
     */
    public ProgressBar progressBar;
    public FinishCallback loadingCallback;
    public ViewStub stub;

    /**
     * Created on the first startCountDown and then reused, so the includeTopMargin captured at
     * that first call applies to every later countdown finish.
     */
    public CountDownTimer2 countDown;

    public LoadingIndicator(ViewStub stub) {
        this.stub = stub;
    }

    public void setLoadingCallback(FinishCallback loadingCallback) {
        this.loadingCallback = loadingCallback;
    }

    public void hideLoading() {
        // A bar that is not visible may still carry a fade-in whose end listener would make it
        // visible. Dropping that listener and clearing the animation keeps a hide from being
        // undone.
        if (progressBar != null && progressBar.getVisibility() != View.VISIBLE) {
            Animation pending = progressBar.getAnimation();
            if (pending != null) pending.setAnimationListener(null);
            progressBar.clearAnimation();
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
            alphaAnim.setDuration(300);
            alphaAnim.setFillAfter(false);
            alphaAnim.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                }
            });
            if (progressBar != null)
                progressBar.startAnimation(alphaAnim);
        }
        // Visibility becomes INVISIBLE immediately, whether or not a fade was started; the
        // fade-out's end listener only sets the same state again.
        if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
        if (countDown != null) {
            countDown.cancel();
        }
    }

    public void showWithTopMargin(final boolean includeTopMargin, int topMargin) {
        // When the current room item reports isLantaRen, the indicator is not shown at all.
        if (LiveRoomState.getInstance().getRoomItem() != null) {
            if (LiveRoomState.getInstance().getRoomItem().isLantaRen()) {
                return;
            }
        }
        if (progressBar == null) {
            if (stub != null) {
                progressBar = (ProgressBar) stub.inflate();
            }
        }

        // A negative topMargin leaves the existing margin untouched. The layout params are cast to
        // RelativeLayout's, so the bar's parent must be a RelativeLayout.
        if (includeTopMargin && topMargin >= 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressBar.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(progressBar.getContext(), topMargin);
            progressBar.setLayoutParams(layoutParams);
        }
        AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
        alphaAnim.setDuration(300);
        alphaAnim.setFillAfter(false);
        alphaAnim.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            // The bar becomes VISIBLE only when the fade-in ends, not when it starts.
            @Override
            public void onAnimationEnd(Animation animation) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        if (progressBar != null)
            progressBar.startAnimation(alphaAnim);

    }

    public void showLoading() {
        showWithTopMargin(false, 0);
    }

    public void startCountDownHidden() {
        startCountDown(false);
    }

    public void startCountDown(final boolean includeTopMargin) {
        if (countDown == null) {
            // Runs for 2000 ms with a 1000 ms tick interval; the ticks themselves do nothing.
            countDown = new CountDownTimer2(2000L, 1000L) {

                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (loadingCallback != null) {
                        loadingCallback.onFinish();
                    }
                    // Passing -1 fails the topMargin >= 0 check, so a countdown-triggered show
                    // never changes the margin, even when includeTopMargin is true.
                    LoadingIndicator.this.showWithTopMargin(includeTopMargin, -1);
                }
            };
        }

        // A call made while the timer is running does not restart it, so repeated calls keep the
        // first deadline.
        if (!countDown.isCountDownning()) {
            countDown.start();
        }
    }

    public void cancelLoading() {
        // Only one branch runs: cancelling a running countdown neither dispatches the notification
        // nor hides a bar that is already visible.
        if (countDown != null && countDown.isCountDownning()) {
            countDown.cancel();
        } else {
            NotificationCenter.getInstance().dispatch(2322);
            hideLoading();
        }
    }
}
