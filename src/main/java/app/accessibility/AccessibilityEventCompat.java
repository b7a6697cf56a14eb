/*
 * Static pass-throughs that set and read an AccessibilityEvent's content-change-type flags,
 * forwarding straight to the platform methods with no checks.
 */
package app.accessibility;

import android.view.accessibility.AccessibilityEvent;

/**
 * Helper for accessing features in {@link AccessibilityEvent}.
 */
public final class AccessibilityEventCompat {

    public static void setChangeTypes(AccessibilityEvent record, int changeTypes) {
        record.setContentChangeTypes(changeTypes);
    }

    public static int getChangeTypes(AccessibilityEvent record) {
        return record.getContentChangeTypes();
    }
}
