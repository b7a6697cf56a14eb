/*
 * An abstract navigation check: subclasses report readiness and whether an activity may navigate,
 * and matches answers through canNavigate.
 */
package app.router;

public abstract class NavigationGuard {

    public abstract boolean isReady();

    public abstract boolean canNavigate(androidx.fragment.app.FragmentActivity dialog);

    public boolean matches(androidx.fragment.app.FragmentActivity activity) {
        return canNavigate(activity);
    }
}
