/*
 * Keeps weak references to animations registered with the activity, so they stop when the activity
 * pauses and start again when it resumes without being kept alive by it. Registering, pausing and
 * resuming all lock the same set, so adding an animation never runs during the iteration over it.
 */
package org.velreren.android.video.ui.account.base;

import android.graphics.drawable.Animatable;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.velreren.basecore.widget.QiyiDraweeView;

public abstract class AccountBaseActivity extends PBActivity implements QiyiDraweeView.IAnimatable {
    public static final String TAG = "AccountBaseActivity";
    public final Set<WeakReference<Animatable>> mWeakReferences = new HashSet();

    /**
     * Drops entries whose animation has been collected before adding the new one, so the set does
     * not grow with dead references. WeakReference compares by identity, so registering the same
     * animation twice keeps two entries.
     */
    public void collectAnimatables(Animatable animatable) {
        synchronized (this.mWeakReferences) {
            Iterator<WeakReference<Animatable>> it = this.mWeakReferences.iterator();
            while (it.hasNext()) {
                if (it.next().get() == null) {
                    it.remove();
                }
            }
            this.mWeakReferences.add(new WeakReference(animatable));
        }
    }

    public void onPause() {
        super.onPause();
        synchronized (this.mWeakReferences) {
            for (WeakReference<Animatable> weak : this.mWeakReferences) {
                Animatable animatable = weak.get();
                if (animatable != null) {
                    animatable.stop();
                }
            }
        }
    }

    public void onResume() {
        super.onResume();
        synchronized (this.mWeakReferences) {
            for (WeakReference<Animatable> weak : this.mWeakReferences) {
                Animatable animatable = weak.get();
                if (animatable != null) {
                    animatable.start();
                }
            }
        }
    }
}
