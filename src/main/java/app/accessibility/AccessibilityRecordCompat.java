/*
 * Wraps a platform AccessibilityRecord and forwards index, count and scroll setters to it, while
 * the static helpers set max scroll and source directly on a record passed in. Two wrappers are
 * equal when their records are equal, and two wrappers of null are also equal.
 */
package app.accessibility;

import android.view.View;
import android.view.accessibility.AccessibilityRecord;

public class AccessibilityRecordCompat {


    public final AccessibilityRecord mRecord;

    /**
     * The argument is cast to AccessibilityRecord, so any other type throws ClassCastException;
     * null is accepted, but then every setter throws NullPointerException.
     */
    @Deprecated
    public AccessibilityRecordCompat(Object record) {
        mRecord = (AccessibilityRecord) record;
    }


    @Deprecated
    public void setFromIndex(int fromIndex) {
        mRecord.setFromIndex(fromIndex);
    }

    /**
     * @return The hash code.
     */
    @Override
    @Deprecated
    public int hashCode() {
        // Zero for a null record keeps hashCode consistent with equals, which treats two
        // null-wrapping instances as equal.
        return (mRecord == null) ? 0 : mRecord.hashCode();
    }

    /**
     * @param other The other instance.
     * @return True if other is equal, i.e. wrapping the same platform instance.
     */
    @Override
    @Deprecated
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof AccessibilityRecordCompat)) return false;
        AccessibilityRecordCompat otherCompat = (AccessibilityRecordCompat) other;
        if (mRecord == null) {
            if (otherCompat.mRecord != null) {
                return false;
            }
        } else if (!mRecord.equals(otherCompat.mRecord)) {
            return false;
        }
        return true;
    }

    @Deprecated
    public void setItemCount(int itemCount) {
        mRecord.setItemCount(itemCount);
    }

    @Deprecated
    public void setScrollable(boolean scrollable) {
        mRecord.setScrollable(scrollable);
    }

    @Deprecated
    public void setToIndex(int toIndex) {
        mRecord.setToIndex(toIndex);
    }

    @Deprecated
    public static AccessibilityRecordCompat obtain() {
        // Takes a record from the platform's pool via AccessibilityRecord.obtain and wraps it.
        return new AccessibilityRecordCompat(AccessibilityRecord.obtain());
    }

    public static void setRecordMaxScrollX(AccessibilityRecord accessibilityRecord, int maxScrollX) {
        accessibilityRecord.setMaxScrollX(maxScrollX);
    }

    public static void setRecordMaxScrollY(AccessibilityRecord accessibilityRecord, int maxScrollY) {
        accessibilityRecord.setMaxScrollY(maxScrollY);
    }

    public static void setRecordSource(AccessibilityRecord accessibilityRecord, View view, int virtualDecendantId) {
        accessibilityRecord.setSource(view, virtualDecendantId);
    }

}
