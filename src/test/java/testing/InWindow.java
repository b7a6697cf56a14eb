package testing;

import static org.junit.Assert.assertTrue;

import android.view.View;

/**
 * What a user's finger needs of a control before a test taps it: it shows, has a size, and lies inside its window.
 */
public final class InWindow {

    private InWindow() {
    }

    /** Asserts that the view shows with a size inside its window, and hands it back. */
    public static <V extends View> V check(V view) {
        assertTrue(name(view) + " is not shown", view.isShown());
        assertTrue(name(view) + " has no size: " + view.getWidth() + "x" + view.getHeight(),
                view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View root = view.getRootView();
        assertTrue(name(view) + " lies outside its window at " + at[0] + "," + at[1] + " (window "
                        + root.getWidth() + "x" + root.getHeight() + ")",
                at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() / 2 < root.getWidth()
                        && at[1] + view.getHeight() / 2 < root.getHeight());
        return view;
    }

    /** Asserts that the view is in the window ({@link #check}) and a finger's height (48dp), and hands it back. */
    public static <V extends View> V finger(V view) {
        assertTrue(name(check(view)) + " is under a finger's height: " + view.getHeight(),
                view.getHeight() >= 48 * view.getResources().getDisplayMetrics().density - 1);
        return view;
    }

    /** Taps the view once {@link #check} has read that it is in the window with a size. */
    public static void tap(View view) {
        assertTrue(name(check(view)) + " took no tap", view.performClick());
    }

    private static String name(View view) {
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException noName) {
            return view.getClass().getSimpleName();
        }
    }
}
