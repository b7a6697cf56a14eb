package app.chainanim;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the items of a list in one after another (the share panel's icons): each visible item
 * rises and fades in, starting STEP_MS after the one before it.
 */
public class ChainAnimator {

    public static final long STEP_MS = 40L;
    public static final long DURATION_MS = 240L;

    public final RecyclerView recyclerView;
    public AnimatorSet running;
    private Runnable pending;

    public ChainAnimator(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /** Starts the chain once the list has laid out its items; a chain already running is ended first. */
    public void startAnimation() {
        if (recyclerView == null) {
            return;
        }
        stopAnimation();
        pending = new Runnable() {
            @Override
            public void run() {
                pending = null;
                List<Animator> steps = new ArrayList<>();
                float rise = recyclerView.getResources().getDisplayMetrics().density * 24;
                for (int i = 0; i < recyclerView.getChildCount(); i++) {
                    View child = recyclerView.getChildAt(i);
                    child.setAlpha(0f);
                    child.setTranslationY(rise);
                    AnimatorSet step = new AnimatorSet();
                    step.playTogether(ObjectAnimator.ofFloat(child, View.ALPHA, 0f, 1f),
                            ObjectAnimator.ofFloat(child, View.TRANSLATION_Y, rise, 0f));
                    step.setDuration(DURATION_MS);
                    step.setStartDelay(i * STEP_MS);
                    steps.add(step);
                }
                AnimatorSet chain = new AnimatorSet();
                chain.playTogether(steps);
                running = chain;
                chain.start();
            }
        };
        recyclerView.post(pending);
    }

    /** Ends a running chain with every item in its place. */
    public void stopAnimation() {
        if (pending != null && recyclerView != null) {
            recyclerView.removeCallbacks(pending);
        }
        pending = null;
        if (running != null) {
            running.end();
            running = null;
        }
        if (recyclerView != null) {
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                View child = recyclerView.getChildAt(i);
                child.setAlpha(1f);
                child.setTranslationY(0f);
            }
        }
    }

    /** Debug builds: a tap on the given view plays the chain again while the panel shows. */
    public void bindDebugView(Activity activity, final Dialog dialog, View debugView) {
        if (activity == null || debugView == null) {
            return;
        }
        debugView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog == null || dialog.isShowing()) {
                    startAnimation();
                }
            }
        });
    }
}
