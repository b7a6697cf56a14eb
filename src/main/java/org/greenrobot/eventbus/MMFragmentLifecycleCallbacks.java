/*
 * Base for fragment lifecycle callbacks that feed the same EventMetroManager path as the activity
 * callbacks. Subclasses decide, from the host activity and the fragment, whether a callback counts
 * as splash or post-splash. Each create, start, resume, pause, stop and destroy callback then
 * posts the event for the fragment's host activity. Post-splash create and resume therefore
 * trigger the same delayed group fan-out.
 */
package org.greenrobot.eventbus;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public abstract class MMFragmentLifecycleCallbacks extends FragmentManager.FragmentLifecycleCallbacks {

    /**
     * Implementations receive both the host and the fragment, so they can match on the fragment
     * rather than on the activity class.
     */
    abstract public boolean isPostSplashActivity(android.app.Activity activity, Fragment fragment);

    abstract public boolean isSplashActivity(android.app.Activity activity, Fragment fragment);

    /**
     * The posted event carries only the activity; the fragment is used only to compute the two
     * flags.
     */
    public void dispatchLifecycleEvent(android.app.Activity activity, Fragment fragment, byte event) {
        boolean isSplash = MMFragmentLifecycleCallbacks.this.isSplashActivity(activity, fragment);
        boolean isPostSplash = MMFragmentLifecycleCallbacks.this.isPostSplashActivity(activity, fragment);

        EventMetroManager.getInstance().postLifecycleEvent(activity, isSplash, isPostSplash, event);
    }

    /**
     * Attach, view and detach callbacks are not overridden, so they post nothing.
     */
    @Override
    public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
        dispatchLifecycleEvent(f.getActivity(), f, EventType.ON_CREATE);
    }

    @Override
    public void onFragmentStarted(FragmentManager fm, Fragment f) {
        dispatchLifecycleEvent(f.getActivity(), f, EventType.ON_START);
    }

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        dispatchLifecycleEvent(f.getActivity(), f, EventType.ON_RESUME);
    }

    @Override
    public void onFragmentPaused(FragmentManager fm, Fragment f) {
        dispatchLifecycleEvent(f.getActivity(), f, EventType.ON_PAUSE);
    }

    @Override
    public void onFragmentStopped(FragmentManager fm, Fragment f) {
        dispatchLifecycleEvent(f.getActivity(), f, EventType.ON_STOP);
    }

    @Override
    public void onFragmentDestroyed(FragmentManager fm, Fragment f) {
        dispatchLifecycleEvent(f.getActivity(), f, EventType.ON_DESTROY);
    }
}
