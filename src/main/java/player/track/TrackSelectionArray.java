/*
 * Wraps selections for value comparison: equals needs the exact class and element-wise equal
 * arrays, and hashCode caches 527 plus the array hash.
 */
package player.track;

import java.util.Arrays;

public final class TrackSelectionArray {

    public final int length;

    public final TrackGroupSelection[] trackSelections;

    public int hashCodeCache;

    public TrackSelectionArray(TrackGroupSelection... trackSelections) {
        // The caller's array is kept, not copied, so changing it after the first hashCode call
        // leaves the cached value stale.
        this.trackSelections = trackSelections;
        this.length = trackSelections.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj != null) {
            Class objClass = obj.getClass();
            if (TrackSelectionArray.class == objClass) {
                TrackSelectionArray other = (TrackSelectionArray) obj;
                return Arrays.equals(this.trackSelections, other.trackSelections);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        if (this.hashCodeCache == 0) {
            this.hashCodeCache = 527 + Arrays.hashCode(this.trackSelections);
        }

        return this.hashCodeCache;
    }
}
