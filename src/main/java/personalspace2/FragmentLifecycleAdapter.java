/*
 * Abstract base with an empty fragment-attach hook that subclasses can override.
 */
package personalspace2;

import androidx.fragment.app.Fragment;

public abstract class FragmentLifecycleAdapter {
    public void onFragmentAttached(Fragment fragment){

    }
}
