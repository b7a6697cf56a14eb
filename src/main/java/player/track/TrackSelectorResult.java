/*
 * Holds the outcome of one selection round as per-renderer entries and their selections, compared
 * index by index to tell whether a new result matches an old one.
 */
package player.track;

import com.google.android.exoplayer2.trackselection.con;

import playback.ManageAdapter;

import playerutil.AudioUtilities;

public final class TrackSelectorResult {

    public final Object info;

    public final int length;

    public final ManageAdapter[] renderers;

    public final con[] selections;

    public TrackSelectorResult(ManageAdapter[] renderers, con[] selections, Object info) {
        this.renderers = renderers;
        // Only this array is cloned; renderers keeps the caller's array, and length comes from
        // renderers, not selections.
        this.selections = selections.clone();
        this.info = info;
        this.length = renderers.length;
    }

    public boolean isEquivalent(TrackSelectorResult other) {
        // A null other or a different selection count is never equivalent; otherwise every index
        // must match.
        if (other != null && other.selections.length == this.selections.length) {
            for (int i = 0; i < this.selections.length; ++i) {
                if (!this.isEquivalentAt(other, i)) {
                    return false;
                }
            }

            return true;
        } else {
            return false;
        }
    }

    public boolean isEquivalentAt(TrackSelectorResult other, int index) {
        if (other == null) {
            return false;
        } else {
            // An index matches only when both the renderer and the selection there pass
            // AudioUtilities.areEqual.
            return !AudioUtilities.areEqual(this.renderers[index], other.renderers[index]) || !AudioUtilities.areEqual(this.selections[index], other.selections[index]) ? false : true;
        }
    }

    public boolean isRendererEnabled(int index) {
        // A null entry in renderers reads as that renderer being disabled.
        return this.renderers[index] != null;
    }
}
